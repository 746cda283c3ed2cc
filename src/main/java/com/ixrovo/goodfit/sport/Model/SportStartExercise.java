/*
 * Response carrying an id plus baseResult. The id field has no annotation, so it is matched by its
 * name.
 */
package com.ixrovo.goodfit.sport.Model;

import java.io.Serializable;

public class SportStartExercise extends SportBaseResult implements Serializable {
    public long id;

}
