/*
 * Holds an action's id, picture and title, with no JSON mapping annotations.
 */
package com.ixrovo.goodfit.sport.Model;

public class SportActionModel {
    public String id;
    public String picture;
    public String title;
}
