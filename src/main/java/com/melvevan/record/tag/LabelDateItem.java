package com.melvevan.record.tag;

/**
 * 上传用的一个图片标签：所属用户、文字、百分比坐标、所在图片下标、类型和朝向。
 * TextUtils.formatLabelJsonEntity 把它写成
 * {"user_id","label","XCoordinate","YCoordinate","imgsubscript","tid","state"}。
 */
public class LabelDateItem {
	private String userId;
	private String label;
	private double xCoordinate;
	private double yCoordinate;
	private int imgsubscript;
	private int tid;
	private int state;

	/**
	 * @param userId 用户ID
	 * @param label 标签文字
	 * @param xCoordinate 横向位置，占图片宽度的比例
	 * @param yCoordinate 纵向位置，占图片高度的比例
	 * @param imgsubscript 标签所在图片的下标
	 * @param tid 类型：1 时间，2 文字，3 地点
	 * @param state 朝向：0 朝左，1 朝右
	 */
	public LabelDateItem(String userId, String label, double xCoordinate, double yCoordinate,
			int imgsubscript, int tid, int state) {
		this.userId = userId;
		this.label = label;
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
		this.imgsubscript = imgsubscript;
		this.tid = tid;
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public String getLabel() {
		return label;
	}

	public double getxCoordinate() {
		return xCoordinate;
	}

	public double getyCoordinate() {
		return yCoordinate;
	}

	public int getImgsubscript() {
		return imgsubscript;
	}

	public int getTid() {
		return tid;
	}

	public int getState() {
		return state;
	}
}
