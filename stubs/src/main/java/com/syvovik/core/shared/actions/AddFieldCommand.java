/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.actions;

import com.syvovik.model.data.IReportField;
import com.syvovik.model.structure.ReportTemplate;

import org.eclipse.gef.commands.Command;

/**
 * Adds a field to a data set's fields.
 */
public class AddFieldCommand extends Command {

	private final ReportTemplate.Fields fields;
	private final IReportField field;

	public AddFieldCommand(ReportTemplate.Fields fields, IReportField field) {
		this.fields = fields;
		this.field = field;
	}

	@Override
	public void execute() {
		fields.getFieldList().add(field);
		field.setParent(fields);
	}

	@Override
	public void undo() {
		fields.getFieldList().remove(field);
	}
}
