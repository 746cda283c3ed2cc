/*
 * EditText that installs a length filter of maxLength characters whenever the paste menu action is
 * chosen, before the paste itself runs, so pasted text is cut to that limit.
 */
package com.pingan.papd.ui.activities.discover;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixrovo.support.logger.PajkLogger;

public class PasteEditText  extends EditText { 
    /**
     * The paste limit, 500 by default, changed through setMaxPasteTextLength.
     */
    private int maxLength = 500;

    public PasteEditText(Context context, AttributeSet attrs, int defStyle)
    { 
        super(context, attrs, defStyle); 
    } 
 
    public PasteEditText(Context context, AttributeSet attrs) { 
    	super(context, attrs); 
    }

    public PasteEditText(Context context) { 
    	super(context); 
    } 
 
    @Override 
    public boolean onTextContextMenuItem(int id) { 

        if (id == android.R.id.paste) { 
        	PajkLogger.logWithTag("DEBUG", "length------>");
        	// setFilters replaces every filter set before, including any typing limit, with this
        	// paste limit.
        	InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
        	setFilters(filters);
        } 
       
        return super.onTextContextMenuItem(id); 
    } 
 
    public void setMaxPasteTextLength(int len) { 
        maxLength = len;
    } 

}
