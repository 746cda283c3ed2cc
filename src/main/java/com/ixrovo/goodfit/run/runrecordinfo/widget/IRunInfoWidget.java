/*
 * Contract the adapter relies on: each row binds itself from one record.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import com.ixrovo.goodfit.run.model.RunRecordInfo;

public interface IRunInfoWidget {

    void setData(RunRecordInfo info);

}
