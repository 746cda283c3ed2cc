/*
 * A plain serializable holder. showCases keeps the order it was given, and each entry is one
 * NewUserGuide picture.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * The new-user welcome booth: its pictures and the kind of user it was chosen for.
 */
public class WelcomeBooth implements Serializable {
    public String userType;
    public List<NewUserGuide> showCases;
}
