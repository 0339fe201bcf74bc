/*
 * Builds a PictureTagView from a stored label entity, copying its label into both the text view
 * and the edit field, and its coordinates and tid.
 */
package com.melvevan.record.tag;

import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PackLabelEntity;
import com.melvevan.record.tag.PictureTagView.Direction;

public class PictureTagUtils {
	public static PictureTagView packLabelToTag(PackLabelEntity entity) {
		Direction dir;
		// 得到屏幕的宽
		int half_view = (int) (WindowsUtils.getWindowsSize(Storage.mainActivity,
				WindowsUtils.WIDTH) * 0.6666666666666666);
		// XCoordinate plus 5 is compared with two-thirds of the screen width, truncated to int: on
		// a 1080-pixel screen the limit is 720, so 715 gives Left and 716 gives Right.
		if (entity.XCoordinate + 5.0 <= half_view) {
			dir = Direction.Left;
		} else {
			dir = Direction.Right;
		}
		PictureTagView view = new PictureTagView(Storage.mainActivity, dir);
		view.getTvPictureTagLabel().setText(entity.label);
		view.getEtPictureTagLabel().setText(entity.label);
		view.setPercent(entity.XCoordinate, entity.YCoordinate);
		view.setType(entity.tid);
		return view;
	}

}
