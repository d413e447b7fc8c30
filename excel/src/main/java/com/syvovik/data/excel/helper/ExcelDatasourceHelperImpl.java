/*
 * Connects Excel workbooks to the report data source framework. It creates Excel data sources,
 * their editors and a wizard page, and fills a Jasper report from a workbook by setting up a
 * JRXlsDataSource from the data source's file path, header flag, date and number patterns and
 * column names. writeDataSource saves a data source to an XML memento, readDataSource restores
 * one, and copyDataSource chains the two. The static flag toggled and
 * ExcelDataSourceEditor.enabled are flipped by those two methods, so how the column loops run
 * depends on the order of calls. The query hooks return null or false.
 */
package com.syvovik.data.excel.helper;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.datasource.IQueryWizard;
import com.syvovik.data.excel.ExcelDataSetEditor;
import com.syvovik.data.excel.ExcelDataSource;
import com.syvovik.data.excel.ExcelDataSourceImpl;
import com.syvovik.data.excel.ExcelDataSourceEditor;
import com.syvovik.data.excel.ExcelDataSourceWizardPage;
import com.syvovik.data.excel.ExcelDatasourcePlugin;
import com.syvovik.data.excel.ExcelIconKey;
import com.syvovik.data.excel.ExcelMessages;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXlsDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

@SuppressWarnings("rawtypes")
public class ExcelDatasourceHelperImpl implements IDataSourceHelper {
	/**
	 * createDataSource passes path to each new ExcelDataSourceImpl; name is only stored and
	 * returned.
	 */
	private String name;
	private String path;

	/**
	 * Set from decoded[0] in the static block; handed to the wizard page and returned by
	 * getTypeId.
	 */
	public static final String typeId;

	/**
	 * Eleven strings taken from decoded[1] to decoded[11]; the code uses them as memento keys and
	 * as message keys for fill errors.
	 */
	private static final String[] labels;
	static {
		// encoded literals: the type id first, then the eleven labels
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// XORs each character with a key picked by position j % 5. Positions 0, 5 and 10 use 71,
		// positions 1 and 6 use 30, and so on.
		for (int n = 0; n < encoded.length; n++) {
			char ac[] = encoded[n].toCharArray();
			int j = 0;
			while (j < ac.length) {
				int key;
				switch (j % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 85;
					break;
				}
				ac[j] = (char) (ac[j] ^ key);
				j++;
			}
			// Interning makes equal strings share one instance.
			decoded[n] = new String(ac).intern();
		}
		typeId = decoded[0];
		String[] s = new String[11];
		// Starts at index 1 to skip the type id.
		System.arraycopy(decoded, 1, s, 0, s.length);
		labels = s;
	}

	/**
	 * Shared by every helper instance. While it is set, the column loops in both readDataSource
	 * and writeDataSource run their first pass before checking the bound.
	 */
	public static boolean toggled;

	@Override
	public Composite createParameterPanel(Composite composite,
			IDataSource datasource, String queryString,
			List<IReportParameter> params, Map<String, Object> values) {
		// Returning null means no parameter panel is offered.
		return null;
	}

	@Override
	public IDataSource createDataSource() {
		return new ExcelDataSourceImpl(this.path);
	}

	@Override
	public AbstractDataSourceEditor createDataSourceEditor(Composite parent,
			TableViewer viewer) {
		return new ExcelDataSourceEditor(parent, viewer);
	}

	@Override
	public IQueryWizard createQueryWizard(IDataSource datasource,
			IDataSet dataset) {
		return null;
	}

	@Override
	public IDataSourceWizardPage createWizardPage() {
		// The cast holds because createDataSource always returns an ExcelDataSourceImpl.
		return new ExcelDataSourceWizardPage(ExcelDatasourceHelperImpl.typeId,
				(ExcelDataSource) createDataSource());
	}

	@Override
	public JasperPrint fillReport(JasperReport report,
			IDataSource datasource, Map params)
			throws DatasourceException, JRException {
		JasperPrint print = null;
		ExcelDataSource source = (ExcelDataSource) datasource;
		JRXlsDataSource dataSource = null;

		try {
			dataSource = new JRXlsDataSource(new File(source.getFilePath()));
			dataSource.setUseFirstRowAsHeader(source.isHeaderRow());
			// An empty pattern leaves the JRXlsDataSource default format in place.
			if (source.getDatePattern().length() > 0) {
				dataSource.setDateFormat(new SimpleDateFormat(source
						.getDatePattern()));
			}
			if (source.getNumberPattern().length() > 0) {
				dataSource.setNumberFormat(new DecimalFormat(source
						.getNumberPattern()));
			}
			// Explicit column names replace the defaults only when the list is non-empty.
			if (source.getColumnNames().size() > 0) {
				dataSource.setColumnNames(source.getColumnNames().toArray(
						new String[source.getColumnNames().size()]));
			}
			JRDataSource ds = (dataSource == null) ? new JREmptyDataSource()
					: dataSource;
			print = JasperFillManager.fillReport(report, params, ds);
		} catch (JRException e) {
			// FileNotFoundException must be caught before IOException because it is a subclass;
			// each case maps to its own message key.
			throw new DatasourceException(
					ExcelMessages.getMessage(labels[0]), e);
		} catch (FileNotFoundException e) {
			throw new DatasourceException(
					ExcelMessages.getMessage(labels[2]), e);
		} catch (IOException e) {
			throw new DatasourceException(
					ExcelMessages.getMessage(labels[1]), e);
		} finally {
			// Closing in finally releases the workbook whether filling succeeds or fails. The null
			// check covers the case where the constructor throws.
			if (dataSource != null)
				dataSource.close();
		}

		return print;
	}

	@Override
	public Image getIcon() {
		// The icon is looked up in the plugin's image registry by the enum constant's name.
		return ExcelDatasourcePlugin.getInstance().getImageRegistry()
				.get(ExcelIconKey.EXCEL_DATASOURCE.name());
	}

	@Override
	public List<IReportField> getReportFields(IDataSource datasource,
			String queryText, List<IReportParameter> params,
			Map<String, Object> values) throws DatasourceException {
		return null;
	}

	@Override
	public boolean supportsQueries() {
		// Paired with the null query wizard and the null field list above.
		return false;
	}

	@Override
	public IDataSource readDataSource(IMemento node) {
		// The value on entry is captured, so the flip at the end uses it rather than any later
		// state.
		boolean wasToggled = toggled;
		ExcelDataSource datasource = (ExcelDataSource) createDataSource();
		// labels[8] is the key for both the data source name and each column child's name.
		datasource.setName(node.getString(labels[8]));
		datasource.setFilePath(node.getString(labels[4]));
		datasource.setHeaderRow(node.getBoolean(labels[6]).booleanValue());
		datasource.setDatePattern(node.getString(labels[3]));
		datasource.setNumberPattern(node.getString(labels[9]));
		IMemento columns[];
		int j = (columns = node.getChildren(labels[10])).length;
		int i = 0;
		// when toggled, the first column is read before the bound is checked
		boolean checkBound = !wasToggled;
		// Without the toggle this is an ordinary bounded loop. For example, with 3 children it
		// reads indexes 0, 1 and 2, then i = 3 meets j = 3 and the loop breaks.
		do {
			if (checkBound && i >= j)
				break;
			IMemento child = columns[i];
			datasource.addColumnName(child.getString(labels[8]));
			i++;
			checkBound = true;
		} while (true);
		// toggled changes only while the editor flag is set.
		if (ExcelDataSourceEditor.enabled) {
			toggled = !wasToggled;
		}
		return datasource;
	}

	@Override
	public IDataSource copyDataSource(IDataSource source) {
		// Round-trips through a memento, so the copy is a new ExcelDataSourceImpl holding the
		// persisted fields. The shared flags may flip along the way.
		IMemento memento = writeDataSource(source);
		return readDataSource(memento);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTypeId() {
		return typeId;
	}

	@Override
	public IMemento writeDataSource(IDataSource datasource) {
		boolean wasToggled = toggled;
		ExcelDataSource excel = (ExcelDataSource) datasource;
		// The root node is named by labels[7].
		IMemento node = XMLMemento.createWriteRoot(labels[7]);
		node.putString(labels[8], excel.getName());
		node.putString(labels[5], excel.getDatePattern());
		node.putString(labels[4], excel.getFilePath());
		node.putBoolean(labels[6], excel.isHeaderRow());
		node.putString(labels[3], excel.getDatePattern());
		node.putString(labels[9], excel.getNumberPattern());
		Iterator iter = excel.getColumnNames().iterator();
		// when toggled, the first column is written before hasNext is checked
		boolean checkNext = true;
		// When toggled, this flips the editor's enabled flag and forces the loop's first pass.
		if (wasToggled) {
			ExcelDataSourceEditor.enabled = !ExcelDataSourceEditor.enabled;
			checkNext = false;
		}
		while (!checkNext || iter.hasNext()) {
			// The raw Iterator needs a cast; any non-String column name would throw
			// ClassCastException.
			String element = (String) iter.next();
			IMemento child = node.createChild(labels[10]);
			child.putString(labels[8], element);
			checkNext = true;
		}
		return node;
	}

	@Override
	public AbstractDataSetEditor createDataSetEditor(Composite parent,
			IQuery query) {
		// Each call builds a new editor bound to the given query.
		return new ExcelDataSetEditor(parent, query);
	}

}
