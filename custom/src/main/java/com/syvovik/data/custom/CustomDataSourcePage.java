/*
 * Builds an SWT wizard page that edits a JavaBean data source: a name, a class whose collection-
 * or array-returning methods are listed in one tree, a bean class whose getter-style properties
 * are listed in a second tree, and a shared flag. createControl lays out the widgets, then
 * populateFields copies the data source's values into them and installs tree providers, and
 * attachListeners wires the three buttons to listener objects that receive this page.
 * loadCollectionMethods and loadBeanProperties use reflection through one class loader to fill the
 * trees. saveData writes the widget values and the selected method row back into the same data
 * source object. The completed flag, driven by setVisible, decides whether isPageComplete consults
 * the base page state.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSource;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Wizard page that configures a JavaBean data source from the collection
 * methods of a class and the bean properties of another.
 */
public class CustomDataSourcePage extends WizardPage implements IDataSourceWizardPage {

	/**
	 * One loader, taken from SharedUtils, serves both reflective lookups, so classes the user
	 * names are resolved only as far as this loader can see.
	 */
	ClassLoader classLoader = SharedUtils.getClassLoader();

	/**
	 * Read by populateFields and written by saveData; setDataSource can swap it, and the next
	 * setVisible(true) shows the new values.
	 */
	private JavaBeanDataSource dataSource;
	/**
	 * Mirrors page visibility; while false, isPageComplete reports true without asking the base
	 * class.
	 */
	private boolean completed = false;
	private Text beanClassText;
	private Text classNameText;
	private Text nameText;
	private Button checkBox;
	private TreeViewer collectionTree;
	private TreeViewer beanTree;
	private Button browseButton;
	private TreeColumn beanColumn;
	private TreeColumn collectionColumn;
	private Button collectionButton;
	private Button beanButton;

	/**
	 * Entries are referred to by fixed index throughout the page, so reordering the encoded array
	 * changes which text each widget or message shows.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", ""
		};
		// The decoded table has the same length as the encoded one, index for index.
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	// XOR-decodes an encoded literal with a repeating five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			// The key cycles every five characters; for example position 7 gives 7 % 5 = 2 and so
			// the key 74.
			switch (position % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 17;
					break;
			}
			// XOR with the same key is its own inverse, so running decode twice on a value returns
			// the input.
			chars[position] = (char) (chars[position] ^ key);
		}
		// Interning makes equal decoded strings share one canonical instance.
		return new String(chars).intern();
	}

	/**
	 * Only stores state; the widgets do not exist until createControl, so fields cannot be filled
	 * here.
	 */
	public CustomDataSourcePage(String pageName, JavaBeanDataSource dataSource) {

		super(pageName);
		setTitle(STRINGS[4]);
		setDescription(STRINGS[5]);
		this.dataSource = dataSource;
	}

	public void createControl(Composite parent) {
		
		Composite main = new Composite(parent, SWT.NONE);
		GridLayout mainLayout = new GridLayout();
		// Two columns hold a label and its input on each row; empty labels elsewhere fill unused
		// cells to keep rows aligned.
		mainLayout.numColumns = 2;
		main.setLayout(mainLayout);

		setControl(main);

		//name
		Label label = new Label(main, SWT.NONE);
		label.setText(Messages.getMessage(STRINGS[17]));

		nameText = new Text(main, SWT.BORDER);
		GridData ld = new GridData(SWT.FILL, SWT.CENTER, true, false);
		nameText.setLayoutData(ld);

		//spacer
		label = new Label(main, SWT.NONE);
		ld = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// An empty label spanning both columns leaves a blank row.
		ld.horizontalSpan = 2;
		label.setLayoutData(ld);
		
		Group jarGroup = new Group(main, SWT.NONE);
		jarGroup.setLayout(new GridLayout(2, false));
		ld = new GridData(SWT.FILL, SWT.CENTER, false, false);
		ld.horizontalSpan = 2;
		jarGroup.setLayoutData(ld);
		jarGroup.setText(Messages.getMessage(STRINGS[22]));
		
		label = new Label(jarGroup, SWT.NONE);
		label.setText(Messages.getMessage(STRINGS[18]));
		
		browseButton = new Button(jarGroup, SWT.NONE);
		ld = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		ld.widthHint = 100;
		browseButton.setLayoutData(ld);
		browseButton.setText(Messages.getMessage(STRINGS[19]));
		
		// Two empty labels take up one full two-column row as vertical spacing.
		label = new Label(main, SWT.NONE);
		label = new Label(main, SWT.NONE);

		Group sourceGroup = new Group(main, SWT.NONE);
		sourceGroup.setText(Messages.getMessage(STRINGS[10]));
		ld = new GridData(SWT.FILL, SWT.CENTER, false, false);
		ld.horizontalSpan = 2;
		sourceGroup.setLayoutData(ld);
		GridLayout layout = new GridLayout();
		// Three columns: label, input, button; each tree sits under a label and spans the
		// remaining two columns.
		layout.numColumns = 3;
		sourceGroup.setLayout(layout);

		label = new Label(sourceGroup, SWT.NONE);
		label.setText(Messages.getMessage(STRINGS[13]));

		classNameText = new Text(sourceGroup, SWT.BORDER);
		ld = new GridData(SWT.FILL, SWT.CENTER, true, false);
		classNameText.setLayoutData(ld);

		collectionButton = new Button(sourceGroup, SWT.NONE);
		ld = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		ld.widthHint = 100;
		collectionButton.setLayoutData(ld);
		collectionButton.setText(STRINGS[12]);
		
		label = new Label(sourceGroup, SWT.NONE);
		ld = new GridData(SWT.LEFT, SWT.TOP, false, false);
		label.setLayoutData(ld);
		label.setText(STRINGS[16]);

		collectionTree = new TreeViewer(sourceGroup, SWT.BORDER | SWT.FULL_SELECTION);
		// The tree spans two of the three columns, with heightHint 50 as its preferred height.
		ld = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		ld.heightHint = 50;

		collectionTree.getTree().setHeaderVisible(true);
		collectionTree.getTree().setLinesVisible(true);
		collectionTree.getTree().setLayoutData(ld);

		TreeColumn tempCol = new TreeColumn(collectionTree.getTree(), SWT.NONE);
		tempCol.setWidth(150);
		tempCol.setText(Messages.getMessage(STRINGS[11]));

		collectionColumn = new TreeColumn(collectionTree.getTree(), SWT.NONE);
		collectionColumn.setWidth(200);
		collectionColumn.setText(STRINGS[15]);

		// Three empty labels fill one full row of the three-column grid, separating the collection
		// tree from the bean row.
		label = new Label(sourceGroup, SWT.NONE);
		label = new Label(sourceGroup, SWT.NONE);
		label = new Label(sourceGroup, SWT.NONE);

		label = new Label(sourceGroup, SWT.NONE);
		label.setText(Messages.getMessage(STRINGS[23]));

		beanClassText = new Text(sourceGroup, SWT.BORDER);
		ld = new GridData(SWT.FILL, SWT.CENTER, true, false);
		beanClassText.setLayoutData(ld);

		beanButton = new Button(sourceGroup, SWT.NONE);
		beanButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		beanButton.setText(STRINGS[14]);

		label = new Label(sourceGroup, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		label.setText(STRINGS[21]);

		beanTree = new TreeViewer(sourceGroup, SWT.BORDER | SWT.FULL_SELECTION);
		beanTree.getTree().setLinesVisible(true);
		beanTree.getTree().setHeaderVisible(true);
		ld = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		ld.heightHint = 80;
		beanTree.getTree().setLayoutData(ld);

		tempCol = new TreeColumn(beanTree.getTree(), SWT.NONE);
		tempCol.setWidth(150);
		tempCol.setText(STRINGS[20]);

		beanColumn = new TreeColumn(beanTree.getTree(), SWT.NONE);
		beanColumn.setWidth(200);
		beanColumn.setText(STRINGS[15]);

		label = new Label(sourceGroup, SWT.NONE);
		label = new Label(sourceGroup, SWT.NONE);
		label = new Label(sourceGroup, SWT.NONE);

		checkBox = new Button(sourceGroup, SWT.CHECK);
		ld = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// The check box spans all three columns so it sits alone on its row.
		ld.horizontalSpan = 3;
		checkBox.setLayoutData(ld);
		checkBox.setText(Messages.getMessage(STRINGS[24]));
		
		// populateFields needs every widget to exist, so it runs last, before listeners are
		// attached; setVisible(true) calls it again later.
		populateFields();
		attachListeners();
	}

	private void populateFields() {
		
		// SWT's Text.setText rejects null, so these data source getters must return non-null
		// strings.
		nameText.setText(dataSource.getName());
		classNameText.setText(dataSource.getClassName());
		beanClassText.setText(dataSource.getValue());
		checkBox.setSelection(dataSource.isShared());

		// Each provider serves as both content and label provider for its tree; the collection
		// tree gets true and the bean tree false.
		FieldLabelProvider collectionProvider = new FieldLabelProvider(this, true);
		collectionTree.setContentProvider(collectionProvider);
		collectionTree.setLabelProvider(collectionProvider);

		FieldLabelProvider beanProvider = new FieldLabelProvider(this, false);
		beanTree.setContentProvider(beanProvider);
		beanTree.setLabelProvider(beanProvider);
	}

	private void attachListeners() {

		collectionButton.addSelectionListener(new LoadCollectionMethodsListener(this));
		beanButton.addSelectionListener(new LoadBeanPropertiesListener(this));
		browseButton.addSelectionListener(new BrowseClassListener(this));
	}

	/**
	 * Lists public methods declared on the named class itself (getDeclaredMethods, so inherited
	 * ones are left out) whose return type is a Collection subtype (flag true) or an array (flag
	 * false); for example public String[] names() yields a row with type "[Ljava.lang.String;",
	 * name names and flag false. Methods with other return types are skipped.
	 */
	final void loadCollectionMethods() {

		try {
			List objects = new ArrayList();
			// Empty text skips loading, so the tree is cleared and any error removed.
			if (classNameText.getText().length() > 0) {
				Class dsClass = classLoader.loadClass(classNameText.getText());
				Method[] methods = dsClass.getDeclaredMethods();
				for (Method method : methods) {
					if (Modifier.isPublic(method.getModifiers())) {
						Class returnType = method.getReturnType();
						if (Collection.class.isAssignableFrom(returnType)) {
							objects.add(new ColumnRow(this, returnType.getName(), method.getName(), true));
						}
						else if (returnType.isArray()) {
							objects.add(new ColumnRow(this, returnType.getName(), method.getName(), false));
						}
					}
				}
			}

			collectionTree.setInput(objects);
			collectionTree.refresh();
			// The selection is reset after each reload so a row from a previous class is not
			// picked up by saveData or validatePage.
			collectionTree.setSelection(new StructuredSelection());
			setErrorMessage(null);
		}
		catch (Exception ex) {
			setErrorMessage(STRINGS[9] + classNameText.getText());
			collectionTree.setInput(Collections.EMPTY_LIST);
			collectionTree.refresh();
			collectionTree.setSelection(new StructuredSelection());
		}
	}

	/**
	 * Uses getMethods, so public inherited methods count too; names starting with STRINGS[8] or
	 * STRINGS[6] that are not native and do not return arrays become property rows named by the
	 * rest of the name with its first letter lowercased.
	 */
	final void loadBeanProperties() {

		try {
			List objects = new ArrayList();
			if (beanClassText.getText().length() > 0) {
				Class dsClass = classLoader.loadClass(beanClassText.getText());
				Method[] methods = dsClass.getMethods();
				for (Method method : methods) {
					if(method.getName().startsWith(STRINGS[8]) || method.getName().startsWith(STRINGS[6])) {
						if (!Modifier.isNative(method.getModifiers())) {
							if (!method.getReturnType().isArray()) {
								String methodName = method.getName();
								// The prefix length is taken as 3 for STRINGS[8] and 2 otherwise,
								// so the code assumes those entries are three and two characters
								// long.
								int position = methodName.startsWith(STRINGS[8]) ? 3 : 2;
								String fieldName = methodName.substring(position);
								// A method whose name is exactly the prefix leaves an empty
								// remainder and is skipped.
								if (fieldName.length() > 0) {
									fieldName = formatName(fieldName, false);
									objects.add(new ColumnRow(this, method.getReturnType().getName(), fieldName, false));
								}
							}							
						}
					}
				}
			}

			beanTree.setInput(objects);
			beanTree.refresh();
			setMessage(null);
		}
		catch (Exception ex) {
			// The error is cleared first because JFace shows an error message in place of a normal
			// message, which would hide this warning; a bean load failure only warns.
			setErrorMessage(null);
			setMessage(STRINGS[7] + beanClassText.getText(), WizardPage.WARNING);
			beanTree.setInput(Collections.EMPTY_LIST);
			beanTree.refresh();
		}
	}

	/**
	 * Description and the static flag are updated only when a method row is selected; otherwise
	 * the data source keeps its earlier values for them.
	 */
	public IDataSource saveData() {
		
		dataSource.setName(nameText.getText());
		dataSource.setClassName(classNameText.getText());
		
		ColumnRow selectedMethod = getSelectedMethod();
		if(selectedMethod != null) { // could be null if they don't select any method
			dataSource.setDescription(selectedMethod.getDescription());
			dataSource.setStatic(selectedMethod.isStatic);
		}
		
		dataSource.setValue(beanClassText.getText());
		dataSource.setShared(checkBox.getSelection());
		return dataSource;
	}

	private ColumnRow getSelectedMethod() {
		
		// Returns the first selected element, cast to ColumnRow, which holds because the
		// collection tree's input holds only ColumnRow objects.
		ISelection selection = collectionTree.getSelection();
		if (!selection.isEmpty()) { 
			IStructuredSelection selected = (IStructuredSelection) selection;
			return (ColumnRow) selected.getFirstElement();
		}
		return null;
	}

	public void setDataSource(IDataSource dataSource) {
		// Throws ClassCastException for any other IDataSource implementation.
		this.dataSource = (JavaBeanDataSource) dataSource;
	}

	public IWizardPage getNextPage() {
		// Null marks this as the wizard's last page.
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		
		// The flag is set before super.setVisible, and fields are refilled each time the page is
		// shown so a data source passed to setDataSource appears.
		setCompleted(visible);
		if (visible) {
			populateFields();
		}
		super.setVisible(visible);
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	@Override
	public boolean isPageComplete() {
		
		if (!isCompleted()) {
			return true;
		}
		return super.isPageComplete();
	}

	/**
	 * Checks run in a fixed order (name, class name, selected method, bean class) and stop at the
	 * first failure, so only one error shows at a time.
	 */
	public boolean validatePage() {
		
		if (nameText.getText().length() == 0) {
			setErrorMessage(STRINGS[2]);
			return false;
		}
		if (classNameText.getText().length() == 0) {
			setErrorMessage(STRINGS[3]);
			return false;
		}
		if (getSelectedMethod() == null) {
			setErrorMessage(STRINGS[0]);
			return false;
		}
		if (beanClassText.getText().length() == 0) {
			setErrorMessage(STRINGS[1]);
			return false;
		}
		setErrorMessage(null);
		return true;
	}
	
    /**
     * Changes only the case of the first character; null or empty input is returned unchanged. For
     * example "Total" with false becomes "total", with true "Total".
     */
    private String formatName(String name, boolean isClassName) {
        if (name == null || name.length() == 0) {
            return name;
        }

        StringBuilder buffer = new StringBuilder(name.length());
        if (isClassName) {
            buffer.append(Character.toUpperCase(name.charAt(0)));
        }
        else {
            buffer.append(Character.toLowerCase(name.charAt(0)));
        }
        buffer.append(name.substring(1));
        return buffer.toString();
    }	
}
