/*
 * Base of every floor content class; subclasses add the fields of their own content type.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * A floor's content, decoded by WidgetClassFactory into the class of its contentClassType.
 */
public class DCWidgetContent extends BaseMarkable {
    /** the JSON this content was read from */
    public String originalJson;

    /** the decoded content, cast by each floor to its own content class */
    public DCWidgetContent toRealDCWidgetContent() {
        // Returns itself, so a caller's cast succeeds only if the parser actually built that
        // subclass.
        return this;
    }
}
