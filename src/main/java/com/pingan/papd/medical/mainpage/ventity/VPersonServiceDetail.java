/*
 * A person service record holding the person, the first activation time, three background strings
 * and a right status.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class VPersonServiceDetail extends BaseMarkable {
    public VPersonDTO person;
    public long firstActivatedTime;
    public String personalBackground;
    public String mpThickBackground;
    public String mpThinBackground;
    public int rightStatus;
}
