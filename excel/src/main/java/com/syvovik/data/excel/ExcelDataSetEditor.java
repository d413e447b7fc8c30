/*
 * Builds the SWT editing surface for an Excel data set. A vertical sash splits two single-tab
 * folders: the upper one holds a three-column table with a column of buttons, and the lower one
 * holds a table with one button. Every caption set here comes from the static labels array, which
 * the static initializer fills once at class load and which is then passed through
 * ExcelMessages.getMessage. The constructor also reads the shared
 * ExcelDataSourceWizardPage.checkFlag and raises it when ExcelDataSourceEditor.enabled is set, and
 * the selection listeners consult that flag. buildCommand yields an empty compound command.
 */
package com.syvovik.data.excel;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.model.data.IQuery;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ExcelDataSetEditor extends AbstractDataSetEditor {

    /**
     * Widgets of the lower sash pane: its single tab, the tab's table and viewer, and a one-button
     * panel.
     */
    private Button secondTabButton;
    private Composite secondButtonPanel;
    private Table secondTable;
    private TableViewer secondTableViewer;
    private Composite secondTabComposite;
    /**
     * Widgets of the upper sash pane: its tab, the three-column table, the button panel and the
     * buttons placed in it or below the table.
     */
    private Button bottomButton;
    private Button toggleButton;
    private Button checkButton;
    private Button dependentButton;
    private Button firstButton;
    private Composite buttonPanel;
    private TableColumn thirdColumn;
    private TableColumn secondColumn;
    private TableColumn firstColumn;
    private Table firstTable;
    private TableViewer firstTableViewer;
    private Composite firstTabComposite;
    private CTabItem firstTab;
    private CTabFolder firstTabFolder;
    private CTabItem secondTab;
    private CTabFolder secondTabFolder;
    private Composite firstContainer;
    private Composite secondContainer;
    /**
     * sashForm stacks the two containers vertically. labels holds the eleven caption arguments and
     * is assigned only at the very end of the static initializer, so it is completely filled
     * before any constructor reads it.
     */
    private SashForm sashForm;    private static final String[] labels;

    static {
                // decoded is the array being filled, decodedRef aliases it, and index marks the
                // slot the next result is written to.
                String[] decoded = new String[11];
                String[] decodedRef = decoded;
        int index = 0;
        String encoded = "";
        // nextState -1 sends the first pass to the default branch of the state switch, which
        // writes slot 0; each later state n writes slot n+1.
        int nextState = -1;
        l1:
        while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] chars1 = chars;
                    int phase;
            // Phase 0 runs the per-character transform and phase 1 checks whether pos has reached
            // end and, if so, stores the result; a one-character input starts in phase 0, any
            // other length in phase 1.
            if (len == 1)
                phase = 0;
            else
                phase = 1;
            while (true) {
                if (phase == 0) {
                    char[] chars2 = chars1;
                    int k = pos;
                    while (true) {
                        char ch = chars2[k];
                                        int key;
                        // The key depends on the character position modulo 5, so keys repeat in a
                        // cycle of five: position 0 uses 60, and position 6 uses 103 because 6 % 5
                        // = 1.
                        switch (pos % 5) {
                            case 0:
                                key = 60;
                                break;
                            case 1:
                                key = 103;
                                break;
                            case 2:
                                key = 89;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 45;
                                break;
                        }
                        // XOR flips the character's bits by the key, and applying the same key
                        // again gives back the input character.
                        chars2[k] = (char) (ch ^ key);
                                        pos++;
                        if ((end = end) != 0)
                            break;
                        chars2 = chars1;
                        k = end;
                    }
                    phase = 1;
                    continue;
                }
                // Once pos reaches end, every character has been handled, so the array becomes an
                // interned String that is stored in the current slot.
                if ((end = end) <= pos) {
                    String value = (new String(chars1)).intern();
                                            int k = end;
                    // States 0 through 8 each store into the current slot, advance index by one
                    // and chain to the next state, so the slots fill in order from 0 to 10.
                    switch (state) {
                        case 0:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue l1;
                        case 1:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue l1;
                        case 2:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue l1;
                        case 3:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue l1;
                        case 4:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue l1;
                        case 5:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue l1;
                        case 6:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue l1;
                        case 7:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 9;
                            encoded = "";
                            nextState = 8;
                            continue l1;
                        case 8:
                            decodedRef[index] = value;
                                    decodedRef = decoded;
                            index = 10;
                            encoded = "";
                            nextState = 9;
                            continue l1;
                        // The last state fills slot 10 and only then publishes the array to labels
                        // and leaves the loop.
                        case 9:
                            decodedRef[index] = value;
                                    labels = decoded;
                            break l1;
                    }
                    // Reached only on the first pass, with state -1: it fills slot 0 and moves on
                    // to state 0 with index 1.
                    decodedRef[index] = value;
                            decodedRef = decoded;
                    index = 1;
                    encoded = "";
                    nextState = 0;
                    continue l1;
                }
                phase = 0;
            }
        }
    }

    /**
     * The superclass must be a Composite, because this instance gets a layout and serves as the
     * sash's parent; composite and query are passed straight to it.
     */
    public ExcelDataSetEditor(Composite composite, IQuery query) {
        super(composite, query);
        {
            // t snapshots the shared checkFlag before any widget is built. It is written back,
            // plus one, only at the end and only when ExcelDataSourceEditor.enabled is true, so
            // each such construction raises checkFlag by one, for example from 0 to 1.
            int t = ExcelDataSourceWizardPage.checkFlag;
            setLayout(new GridLayout());
            // SWT.VERTICAL stacks the sash's children top to bottom in creation order, so
            // firstContainer sits above secondContainer.
            sashForm = new SashForm(this, SWT.VERTICAL);
            {
                firstContainer = new Composite(sashForm, SWT.NONE);
                {
                    GridLayout gl = new GridLayout();
                    firstContainer.setLayout(gl);
                    firstTabFolder = new CTabFolder(firstContainer, SWT.FLAT | SWT.BORDER);
                    {
                        // FILL with grab in both directions lets the tab folder take all the space
                        // its container receives as the sash is dragged.
                        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
                        firstTabFolder.setLayoutData(gd);
                        firstTabFolder.setTabHeight(20);
                        // Single mode shows only the selected tab, so a folder with one tab acts
                        // as a titled frame around its control.
                        firstTabFolder.setSingle(true);
                    }
                    firstTab = new CTabItem(firstTabFolder, SWT.NONE);
                    {
                        // The caption comes from labels[0]; selecting the tab is what makes the
                        // folder display the control attached to it.
                        firstTab.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[0]));
                        firstTabFolder.setSelection(firstTab);
                    }
                    firstTabComposite = new Composite(firstTabFolder, SWT.NONE);
                    GridLayout gridLayout_2 = new GridLayout();
                    // Two columns put the table and the button panel side by side, and the third
                    // child, bottomButton, wraps to a second row under the table.
                    gridLayout_2.numColumns = 2;
                    firstTabComposite.setLayout(gridLayout_2);
                    firstTab.setControl(firstTabComposite);
                    {
                        firstTableViewer = new TableViewer(firstTabComposite, SWT.BORDER);
                        firstTable = firstTableViewer.getTable();
                        firstTable.setLinesVisible(true);
                        firstTable.setHeaderVisible(true);
                        GridData gd_firstTable = new GridData(SWT.FILL, SWT.FILL, true, true);
                        firstTable.setLayoutData(gd_firstTable);
                        // The columns get fixed widths of 150, 150 and 250 pixels, 550 in all;
                        // their captions come from labels 6, 3 and 7 in that order, so slot number
                        // and column position differ.
                        firstColumn = new TableColumn(firstTable, SWT.NONE);
                        firstColumn.setWidth(150);
                        firstColumn.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[6]));
                        secondColumn = new TableColumn(firstTable, SWT.NONE);
                        secondColumn.setWidth(150);
                        secondColumn.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[3]));
                        thirdColumn = new TableColumn(firstTable, SWT.NONE);
                        thirdColumn.setWidth(250);
                        thirdColumn.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[7]));
                    }
                    buttonPanel = new Composite(firstTabComposite, SWT.NONE);
                    buttonPanel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
                    GridLayout gridLayout_1 = new GridLayout();
                    gridLayout_1.marginHeight = 0;
                    gridLayout_1.horizontalSpacing = 0;
                    // The one-column layout stacks the buttons vertically, and the zero margin
                    // height keeps the top button level with the table's top edge.
                    buttonPanel.setLayout(gridLayout_1);
                    {
                        firstButton = new Button(buttonPanel, SWT.NONE);
                        GridData gd_addButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
                        // A width hint of 60 combined with horizontal FILL gives the grouped
                        // buttons a common width of 60 pixels.
                        gd_addButton.widthHint = 60;
                        firstButton.setLayoutData(gd_addButton);
                        firstButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[5]));
                    }
                    dependentButton = new Button(buttonPanel, SWT.NONE);
                    // GridData(60, SWT.DEFAULT) sets a 60-pixel width hint with default height,
                    // matching the button above without horizontal fill.
                    dependentButton.setLayoutData(new GridData(60, SWT.DEFAULT));
                    dependentButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[8]));
                    {
                        // empty spacer between the button groups
                        new Label(buttonPanel, SWT.NONE);
                    }
                    // Below the spacer, checkButton and toggleButton form the second group, each
                    // 60 pixels wide.
                    checkButton = new Button(buttonPanel, SWT.NONE);
                    GridData gd_removeButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
                    gd_removeButton.widthHint = 60;
                    checkButton.setLayoutData(gd_removeButton);
                    checkButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[10]));
                    toggleButton = new Button(buttonPanel, SWT.NONE);
                    GridData gd_validateButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
                    gd_validateButton.widthHint = 60;
                    toggleButton.setLayoutData(gd_validateButton);
                    toggleButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[4]));

                    // Created on firstTabComposite rather than buttonPanel, so it lands in the
                    // second row, first column, under the table, with a 170-pixel width hint.
                    bottomButton = new Button(firstTabComposite, SWT.NONE);
                    bottomButton.setLayoutData(new GridData(170, SWT.DEFAULT));
                    bottomButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[9]));
                }
                // The lower sash pane repeats the upper pattern: a single-tab folder whose tab
                // holds a table and a one-button panel.
                secondContainer = new Composite(sashForm, SWT.NONE);
                GridLayout gridLayout = new GridLayout();
                secondContainer.setLayout(gridLayout);
                secondTabFolder = new CTabFolder(secondContainer, SWT.FLAT | SWT.BORDER);
                secondTabFolder.setSingle(true);
                secondTabFolder.setTabHeight(20);
                {
                    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
                    secondTabFolder.setLayoutData(gd);
                }
                secondTab = new CTabItem(secondTabFolder, SWT.NONE);
                {
                    secondTab.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[1]));
                    secondTabFolder.setSelection(secondTab);
                }
                secondTabComposite = new Composite(secondTabFolder, SWT.NONE);
                GridLayout gridLayout_3 = new GridLayout();
                gridLayout_3.numColumns = 2;
                secondTabComposite.setLayout(gridLayout_3);
                secondTab.setControl(secondTabComposite);
                {
                    // Unlike the first table, this table gets no columns in the constructor.
                    secondTableViewer = new TableViewer(secondTabComposite, SWT.BORDER);
                    secondTable = secondTableViewer.getTable();
                    secondTable.setLinesVisible(true);
                    secondTable.setHeaderVisible(true);
                    secondTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                }
                secondButtonPanel = new Composite(secondTabComposite, SWT.NONE);
                secondButtonPanel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
                GridLayout gridLayout_4 = new GridLayout();
                gridLayout_4.marginHeight = 0;
                // Only marginHeight is zeroed here; horizontal spacing keeps the GridLayout
                // default, whereas the upper panel zeroes it.
                secondButtonPanel.setLayout(gridLayout_4);
                {
                    secondTabButton = new Button(secondButtonPanel, SWT.NONE);
                    secondTabButton.setLayoutData(new GridData(60, SWT.DEFAULT));
                    secondTabButton.setText(ExcelMessages.getMessage(ExcelDataSetEditor.labels[2]));
                }

            }
            {
                // The sash must fill the editor's GridLayout cell, or the two panes would shrink
                // to their preferred size.
                sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            }
            // The incremented snapshot is written back only when this flag is true; otherwise
            // checkFlag keeps the value read at the start.
            if (ExcelDataSourceEditor.enabled) {
                t++;
                ExcelDataSourceWizardPage.checkFlag = t;
            }
        }
    }

    /**
     * Returns a new CompoundCommand with nothing added, so there is nothing to execute or undo.
     */
    public CompoundCommand buildCommand() {
        return new CompoundCommand();
    }
}
