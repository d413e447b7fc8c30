/*
 * Connects XML-file data sources to the designer's data source framework. It creates
 * `XmlDataSourceImpl` instances bound to the helper's current path and hands out their editors and
 * wizard page. It saves a source's settings into an `XMLMemento` and rebuilds a new source from
 * one; `copyDataSource` chains the two. It fills a JasperReports report by reading the source's
 * XML file through `JRXmlDataSource`. The name and path given through the setters are held per
 * helper instance, while `updateCount` is static and shared.
 */
package com.syvovik.data.xml.helper;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.datasource.IQueryWizard;
import com.syvovik.data.xml.XmlDataSourceEditor;
import com.syvovik.data.xml.XmlDatasourcePlugin;
import com.syvovik.data.xml.XmlDataSource;
import com.syvovik.data.xml.XmlDataSourceImpl;
import com.syvovik.data.xml.XmlDataSourcePage;
import com.syvovik.data.xml.XmlDataSetFieldsEditor;
import com.syvovik.data.xml.XmlEditorMessages;
import com.syvovik.data.xml.XmlImages;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class XmlDataSourceHelperImpl implements IDataSourceHelper {
	
	/**
	 * Type identifier returned by `getTypeId` and passed to the wizard page; it is set once in the
	 * static initializer.
	 */
	public static final String typeId;
	private String name;
	private String location;
	/**
	 * Memento keys and a message key, looked up by index: 0 to 5 and 7 are memento keys, 6 is the
	 * memento root type, and 8 is the error message key.
	 */
	private static final String[] STRINGS;

	static {
		// Both constants are filled through `decode` before any instance exists, so every method
		// sees the final values.
		typeId = decode("");
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
	}

	// Decodes a string whose characters were XOR-ed with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key value repeats every five characters, chosen by the index modulo 5; for
			// example, index 7 gives 7 % 5 = 2, so it uses the third value, 52.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The decoded text is interned, so equal keys resolve to one shared `String` instance.
		return new String(chars).intern();
	}
    
    @Override
	public IDataSource createDataSource() {
        // Each new source takes the helper's path as it stands now, so `setPath` must be called
        // before creating sources that need it.
        return new XmlDataSourceImpl(this.location);
    }

    @Override
	public IDataSource copyDataSource(IDataSource dataSource) {
        // The copy is a round trip through a memento, so it carries only the fields
        // `writeDataSource` stores and the helper's current location.
        IMemento memento = writeDataSource(dataSource);
        return readDataSource(memento);
    }

    @Override
    public IQueryWizard createQueryWizard(IDataSource dataSource, IDataSet dataSet) {
        return null;
    }

    @Override
    public AbstractDataSourceEditor createDataSourceEditor(Composite parent, TableViewer scope) {
        return new XmlDataSourceEditor(parent, scope);
    }
    
    @Override
	public AbstractDataSetEditor createDataSetEditor(Composite parent, IQuery query) {
    	return new XmlDataSetFieldsEditor(parent, query);
    }

    @Override
    public JasperPrint fillReport(JasperReport report, IDataSource dataSource, Map parameters) throws DatasourceException, JRException {
        // The cast assumes the source was made by this helper; any other `IDataSource` type throws
        // `ClassCastException`.
        XmlDataSource xmlDataSource = (XmlDataSource) dataSource;
        JRXmlDataSource xmlSource = null;
        // The file is opened from the source's own file path, and try-with-resources closes the
        // stream when the block ends.
        try (FileInputStream input = new FileInputStream(xmlDataSource.getFilePath())) {
        	
        	// An empty select expression falls back to the constructor without one, so the default
        	// record selection of `JRXmlDataSource` applies.
        	if(xmlDataSource.getSelect().length()>0)
            xmlSource = new JRXmlDataSource(input,xmlDataSource.getSelect());
        	else
        	xmlSource = new JRXmlDataSource(input);	
        	
        	// The date and number patterns are applied only when they are non-empty; otherwise the
        	// `JRXmlDataSource` defaults stay in force.
        	if (xmlDataSource.getDatePattern().length() > 0) {
            xmlSource.setDatePattern(xmlDataSource.getDatePattern());
        	}
        	
        	if (xmlDataSource.getNumberPattern().length() > 0) {
                xmlSource.setNumberPattern(xmlDataSource.getNumberPattern());
            	}
     
            
        } catch (IOException e) {
            // An I/O failure, such as a missing file, is wrapped in `DatasourceException` with a
            // localized message, and the report is not filled.
            throw new DatasourceException(XmlEditorMessages.getMessage(STRINGS[8]), e);
        }
        // Filling runs after the try block, using the `JRXmlDataSource` built inside it.
        return JasperFillManager.fillReport(report, parameters, xmlSource);
    }

    @Override
    public Image getIcon() {
        return XmlDatasourcePlugin.getDefault().getImageRegistry().get(XmlImages.XML_DATASOURCE.name());
    }

    @Override
	public String getName() {
        return name;
    }

    @Override
	public String getPath() {
        return location;
    }

    @Override
	public String getTypeId() {
        return typeId;
    }

    @Override
	public IDataSource readDataSource(IMemento memento) {
        // The source is created by `createDataSource`, so it takes the helper's location before
        // the stored fields are applied to it.
        XmlDataSource dataSource = (XmlDataSource) createDataSource();
        dataSource.setSelect(memento.getString(STRINGS[5]));
        dataSource.setQuery(memento.getString(STRINGS[7]));
        dataSource.setEnabled(memento.getBoolean(STRINGS[4]));
        dataSource.setFilePath(memento.getString(STRINGS[3]));
        // The select value is set a second time here, from key 0, so this value is the one the
        // returned source keeps.
        dataSource.setSelect(memento.getString(STRINGS[0]));
        dataSource.setDatePattern(memento.getString(STRINGS[2]));
        dataSource.setNumberPattern(memento.getString(STRINGS[1]));
        if(XmlDataSetFieldsEditor.reversed) {
        	updateCount++;
        }
        return dataSource;
    }

    @Override
	public void setName(String name) {
        this.name = name;
    }

    @Override
	public void setPath(String path) {
        this.location = path;
    }

    @Override
	public IMemento writeDataSource(IDataSource dataSource) {
    	
        XmlDataSource xmlDataSource = (XmlDataSource) dataSource;
        // A fresh write root is built on each call, so the returned memento holds only this
        // source's settings.
        IMemento memento = XMLMemento.createWriteRoot(STRINGS[6]);
        memento.putString(STRINGS[5], xmlDataSource.getSelect());
        memento.putString(STRINGS[7], xmlDataSource.getQuery());
        memento.putBoolean(STRINGS[4], xmlDataSource.isEnabled());
        memento.putString(STRINGS[3], xmlDataSource.getFilePath());
        // The select value is stored under both key 5 and key 0, which `readDataSource` reads back
        // in the same order.
        memento.putString(STRINGS[0], xmlDataSource.getSelect());
        memento.putString(STRINGS[2], xmlDataSource.getDatePattern());
        memento.putString(STRINGS[1], xmlDataSource.getNumberPattern());
        if(updateCount!=0) {
        	XmlDataSetFieldsEditor.reversed = (!XmlDataSetFieldsEditor.reversed);
        }
        
        return memento;
    }

    @Override
    public IDataSourceWizardPage createWizardPage() {
        // The wizard page edits a new source created with the helper's current location.
        return new XmlDataSourcePage(typeId, (XmlDataSource) createDataSource());
    }

    @Override
	public boolean supportsQueries() {
        // Returning true tells callers that sources of this type accept queries, which
        // `readDataSource` and `writeDataSource` also store.
        return true;
    }

    @Override
    public List<IReportField> getReportFields(IDataSource dataSource, String query, List<IReportParameter> definedParameters, Map<String, Object> formParameters) throws DatasourceException {
        return null;
    }

    @Override
    public Composite createParameterPanel(Composite parent, IDataSource dataSource, String queryStatement, List<IReportParameter> definedParameters, Map<String, Object> formParameters) {
        return null;
    }
    
    public static int updateCount = 0;

}
