/*
 * Describes one grid block of the vertical template: its size in cells, its aspect ratio, its line
 * flags and the items placed on it.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

/**
 * One row of a vertical template: a grid of cols x rows cells, its height hwRatio times its width;
 * the items are placed on the grid; ivLine / ihLine draw lines between the cells.
 */
public class DCWidgetContentTemplateVBlock {
    public int cols;
    public int rows;
    /**
     * Example: a width of 300 with hwRatio 0.5 gives a height of 150.
     */
    public double hwRatio;
    public boolean ivLine;
    public boolean ihLine;
    public List<DCWidgetContentTemplateVItem> items;
}
