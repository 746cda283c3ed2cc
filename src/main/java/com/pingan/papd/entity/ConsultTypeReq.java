/*
 * Request naming a domain with a paging index and count. The shorter constructors default index to
 * 0 and count to 60.
 */
package com.pingan.papd.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConsultTypeReq {
    public static final int DEFAULT_COUNT = 60;
    public static final String DOMAIN_FAST_CONSULT = "fast_consult";
    public static final String DOMAIN_MEDICAL_HOME_PAGE = "medical_home_page";
    public String domain;
    public int index;
    /**
     * Each constructor reaches the three-argument one, which always overwrites this initializer.
     */
    public int count = DEFAULT_COUNT;
    /**
     * Has no members and SOURCE retention, so the compiler discards it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DomainCode {}

    public ConsultTypeReq(String domain, int index, int count) {
        this.domain = domain;
        this.index = index;
        this.count = count;
    }

    public ConsultTypeReq(String domain) {
        this(domain, 0, DEFAULT_COUNT);
    }

    public ConsultTypeReq(String domain, int index) {
        this(domain, index, DEFAULT_COUNT);
    }
}
