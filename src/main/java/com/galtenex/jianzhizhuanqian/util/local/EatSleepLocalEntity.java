/*
 * Plain record with an id, a date, a type, a user code and three string fields zaoshang, zhongwu
 * and wanshang. The fields are package-private, so code in util.local can read id, date, type and
 * usercode directly even though only setters exist for them.
 */
package com.galtenex.jianzhizhuanqian.util.local;

public class EatSleepLocalEntity {
	int id;
	String date;
	String type;
	String usercode;
	String zaoshang;
	String zhongwu;
	String wanshang;

	public void setId(int id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getZaoshang() {
		return zaoshang;
	}

	public void setZaoshang(String zaoshang) {
		this.zaoshang = zaoshang;
	}

	public String getZhongwu() {
		return zhongwu;
	}

	public void setZhongwu(String zhongwu) {
		this.zhongwu = zhongwu;
	}

	public String getWanshang() {
		return wanshang;
	}

	public void setWanshang(String wanshang) {
		this.wanshang = wanshang;
	}
}
