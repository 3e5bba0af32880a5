package cn.solmevia.bean.address;

import java.io.Serializable;

/**
 * 区域
 */
public class Area implements Serializable {
}
