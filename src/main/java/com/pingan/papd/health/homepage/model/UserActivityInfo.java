package com.pingan.papd.health.homepage.model;

import java.io.Serializable;

/**
 * The user's promotion activity state (gateway promotion.getUserActivityInfo), kept by the step
 * floor; it reads no field of it.
 */
public class UserActivityInfo implements Serializable {
}
