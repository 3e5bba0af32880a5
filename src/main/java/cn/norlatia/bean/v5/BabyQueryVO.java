/*
 * A serializable baby record: id, name, birthday as text and sex as an int. Plain fields with
 * getters and setters.
 */
package cn.norlatia.bean.v5;

import java.io.Serializable;

/** A baby of the user. */
public class BabyQueryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String birthday;
	private int sex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
