/*
 * A bean holding the saved state of one child window, so a work space can recreate it. It records
 * the window bounds, the split layout, which pane shows its tree view, scroll positions, and tree
 * and table selection, expansion and column widths. Every property is a plain getter/setter pair
 * with no checks. Arrays, points and selection models are stored by reference, so a caller that
 * changes a passed object changes the saved state. Java serialization of it needs every field's
 * type to be serializable too.
 */
package common;

import java.awt.Point;
import java.io.Serializable;

import javax.swing.DefaultListSelectionModel;

import common.tree.TableType;

/**
 * The saved state of a child window, a bean written to a work space file.
 */
public class ChildWindowState implements Serializable
{
    /**
     * The window bounds plus the divider position of its split pane.
     */
    private int windowLeftEdge, windowTopEdge, windowWidth, windowHeight, splitLocation;
    /**
     * Icon, maximised and selected state, whether the window is split and in which orientation,
     * and whether each of the two panes shows its tree view.
     */
    private boolean iconised, maximised, selected, noSplit, horizontalSplit, viewTree1, viewTree2;
    /**
     * Three independent flags, so nothing here stops more than one of them from being set.
     */
    private boolean synthWindow, secondarySynthWindow, libraryWindow;
    /**
     * Null until set.
     */
    private String fileName;
    /**
     * These start at (0,0) rather than null, so a state that was never given scroll positions
     * still returns a usable point.
     */
    private Point scrollPane1ViewPosition = new Point(), scrollPane2ViewPosition = new Point();
    /**
     * Null until set; no length is checked against the tree they are later applied to.
     */
    private boolean[] tree1ExpansionState, tree2ExpansionState;
    private int[] tree1SelectionState, tree2SelectionState, table1ColumnWidths, table2ColumnWidths;
    /**
     * The whole selection models of the two tables are kept, not index lists.
     */
    private DefaultListSelectionModel table1SelectionModel, table2SelectionModel;
    /**
     * Null until set, like the arrays above.
     */
    private TableType table1ViewMode, table2ViewMode;

    public int getWindowLeftEdge() { return windowLeftEdge; }
    public void setWindowLeftEdge(int value) { windowLeftEdge = value; }
    public int getWindowTopEdge() { return windowTopEdge; }
    public void setWindowTopEdge(int value) { windowTopEdge = value; }
    public int getWindowWidth() { return windowWidth; }
    public void setWindowWidth(int value) { windowWidth = value; }
    public int getWindowHeight() { return windowHeight; }
    public void setWindowHeight(int value) { windowHeight = value; }
    public int getSplitLocation() { return splitLocation; }
    public void setSplitLocation(int value) { splitLocation = value; }
    public boolean isIconised() { return iconised; }
    public void setIconised(boolean value) { iconised = value; }
    public boolean isMaximised() { return maximised; }
    public void setMaximised(boolean value) { maximised = value; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean value) { selected = value; }
    public boolean isNoSplit() { return noSplit; }
    public void setNoSplit(boolean value) { noSplit = value; }
    public boolean isHorizontalSplit() { return horizontalSplit; }
    public void setHorizontalSplit(boolean value) { horizontalSplit = value; }
    public boolean isViewTree1() { return viewTree1; }
    public void setViewTree1(boolean value) { viewTree1 = value; }
    public boolean isViewTree2() { return viewTree2; }
    public void setViewTree2(boolean value) { viewTree2 = value; }
    public boolean isSynthWindow() { return synthWindow; }
    public void setSynthWindow(boolean value) { synthWindow = value; }
    public boolean isSecondarySynthWindow() { return secondarySynthWindow; }
    public void setSecondarySynthWindow(boolean value) { secondarySynthWindow = value; }
    public boolean isLibraryWindow() { return libraryWindow; }
    public void setLibraryWindow(boolean value) { libraryWindow = value; }
    public String getFileName() { return fileName; }
    public void setFileName(String value) { fileName = value; }
    public Point getScrollPane1ViewPosition() { return scrollPane1ViewPosition; }
    public void setScrollPane1ViewPosition(Point value) { scrollPane1ViewPosition = value; }
    public Point getScrollPane2ViewPosition() { return scrollPane2ViewPosition; }
    public void setScrollPane2ViewPosition(Point value) { scrollPane2ViewPosition = value; }
    public boolean[] getTree1ExpansionState() { return tree1ExpansionState; }
    public void setTree1ExpansionState(boolean[] value) { tree1ExpansionState = value; }
    public boolean[] getTree2ExpansionState() { return tree2ExpansionState; }
    public void setTree2ExpansionState(boolean[] value) { tree2ExpansionState = value; }
    public int[] getTree1SelectionState() { return tree1SelectionState; }
    public void setTree1SelectionState(int[] value) { tree1SelectionState = value; }
    public int[] getTree2SelectionState() { return tree2SelectionState; }
    public void setTree2SelectionState(int[] value) { tree2SelectionState = value; }
    public DefaultListSelectionModel getTable1SelectionModel() { return table1SelectionModel; }
    public void setTable1SelectionModel(DefaultListSelectionModel value) { table1SelectionModel = value; }
    public DefaultListSelectionModel getTable2SelectionModel() { return table2SelectionModel; }
    public void setTable2SelectionModel(DefaultListSelectionModel value) { table2SelectionModel = value; }
    public int[] getTable1ColumnWidths() { return table1ColumnWidths; }
    public void setTable1ColumnWidths(int[] value) { table1ColumnWidths = value; }
    public int[] getTable2ColumnWidths() { return table2ColumnWidths; }
    public void setTable2ColumnWidths(int[] value) { table2ColumnWidths = value; }
    public TableType getTable1ViewMode() { return table1ViewMode; }
    public void setTable1ViewMode(TableType value) { table1ViewMode = value; }
    public TableType getTable2ViewMode() { return table2ViewMode; }
    public void setTable2ViewMode(TableType value) { table2ViewMode = value; }
}
