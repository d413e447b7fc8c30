/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.actions;

import com.syvovik.model.data.IReportField;
import com.syvovik.model.structure.ReportTemplate;

import org.eclipse.gef.commands.Command;

/**
 * Removes a field from a data set's fields.
 */
public class RemoveFieldCommand extends Command {

	private final ReportTemplate.Fields fields;
	private final IReportField field;
	private int index = -1;

	public RemoveFieldCommand(ReportTemplate.Fields fields, IReportField field) {
		this.fields = fields;
		this.field = field;
	}

	@Override
	public void execute() {
		index = fields.getFieldList().indexOf(field);
		fields.getFieldList().remove(field);
	}

	@Override
	public void undo() {
		if (index >= 0) {
			fields.getFieldList().add(index, field);
		}
	}
}
