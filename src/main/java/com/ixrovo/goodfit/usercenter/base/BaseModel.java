package com.ixrovo.goodfit.usercenter.base;

import java.io.Serializable;

/**
 * Marks the user centre's data models (read from the gateway with Gson).
 */
public interface BaseModel extends Serializable {
}
