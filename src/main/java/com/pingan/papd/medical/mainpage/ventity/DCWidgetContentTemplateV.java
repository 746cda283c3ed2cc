/*
 * Holds the vertical template floor's list of grid blocks and bhLine, the flag for lines between
 * blocks.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

/**
 * Content of the vertical template widget (contentclass-template-v): rows of grid blocks, with a line
 * between the blocks when bhLine is set.
 */
public class DCWidgetContentTemplateV extends DCWidgetContent {
    public List<DCWidgetContentTemplateVBlock> blocks;
    public boolean bhLine;
}
