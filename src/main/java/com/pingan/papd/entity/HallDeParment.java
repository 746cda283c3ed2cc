package com.pingan.papd.entity;

import android.util.Pair;

import com.ixrovo.hm.sdk.android.entity.DoctorProfile;

public class HallDeParment {
	/** 正常显示一个医生 **/
	public static final int ONE_DOCTOR_VIEW = 1;
	/** 需要显示分组*/
	public static final int TWO_DOCTOR_VIEW = 2;
	/**  系统没有返回值，默认值 */
	public static final int TYPE_DOCTOR_DEFAULT = 3;
	/**
	 * <th>编码</th> <th>类</th> <th>名称</th>
	 * <tr> <td>0001</td> <td>网约专家</td> <td>全科（小科）</td> </tr>
	 * <tr> <td>0002</td> <td>网约专家</td> <td>全科（大科）</td> </tr>
	 * <tr> <td>0003</td> <td>网约专家</td> <td>儿科 </td> </tr>
	 */
	public String deptCode;
	//视图类型
	public int doctype;
	/**	 * 1:表示可以约诊医生     0排班医生	 */
	public int pdType;
	public String deparmentName;
	public long deparmentId;
	/**
	 * 下层跳转的URL
	 */
	public String deptURL;
	/**
	 * android.util.Pair fields are final; replace the whole pair to change either doctor.
	 */
	public Pair<DoctorProfile,DoctorProfile> groupDoctor;//分组医生

}
