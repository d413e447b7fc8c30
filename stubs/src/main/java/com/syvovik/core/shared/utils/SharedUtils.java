/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.utils;

import com.syvovik.model.structure.ReportTemplate;

import java.net.URLClassLoader;

import org.eclipse.gef.commands.CommandStack;

/**
 * What the designer shares with the plug-ins; the designer sets it.
 */
public final class SharedUtils {

	private static URLClassLoader classLoader;
	private static ReportTemplate reportTemplate;
	private static CommandStack commandStack;
	private static Object previewProvider;

	private SharedUtils() {
	}

	/** The class loader over the report's class path. */
	public static URLClassLoader getClassLoader() {
		return classLoader;
	}

	public static void setClassLoader(URLClassLoader loader) {
		classLoader = loader;
	}

	public static ReportTemplate getReportTemplate() {
		return reportTemplate;
	}

	public static void setReportTemplate(ReportTemplate template) {
		reportTemplate = template;
	}

	public static CommandStack getCommandStack() {
		return commandStack;
	}

	public static void setCommandStack(CommandStack stack) {
		commandStack = stack;
	}

	/** What shows a filled report, or null when the designer has none. */
	public static Object getPreviewProvider() {
		return previewProvider;
	}

	public static void setPreviewProvider(Object provider) {
		previewProvider = provider;
	}
}
