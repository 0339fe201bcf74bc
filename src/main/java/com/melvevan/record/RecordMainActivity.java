/*
 * Entry screen of the recording flow, with two paths. One is a pack photo screen, which receives
 * the optional "date" extra this activity was started with. The other is a multi-photo picker
 * bounded by MIN and MAX, whose committed selection is sent on to the ten-add screen. Both child
 * screens are opened for a result, and onActivityResult uses the request code to decide whether to
 * chain to another screen, just close, or pass result code 257 back to its own caller.
 */
package com.melvevan.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvevan.base.BaseActivity;
import com.melvevan.image.ImgsActivity;
import com.melvevan.jintian.R;

public class RecordMainActivity extends BaseActivity implements View.OnClickListener {

    private View btnBack;
    private View btnDecade;
    private View btnPack;
    private String packDate;

    /**
     * Picker bounds, sent to the image list screen as maxNum and minNum.
     */
    private final int MAX = 10;
    private final int MIN = 2;

    /**
     * A result code the pack photo screen may return. It is handled the same way as 257: this
     * activity reports 257 upward and closes.
     */
    public static final int RESULT_CODE_FINISH=256;

    /**
     * Request code for the pack photo screen. The picker uses request code 1, so both cases in
     * onActivityResult stay distinct.
     */
    private static final int PHOTO_TAKE_ACTIVITY_REQUEST_COED=16;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_main_layout);
        // May be null when the starter gave no date. It is then simply not forwarded.
        packDate = getIntent().getStringExtra("date");
        initViews();
        bindFunction();
    }

    private void initViews() {
        btnBack = findViewById(R.id.record_back);
        btnPack = findViewById(R.id.record_pack);
        btnDecade = findViewById(R.id.record_decade);
    }

    private void bindFunction() {
        buildQuitButton(btnBack);
        this.btnPack.setOnClickListener(this);
        this.btnDecade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_pack:// 跳转到碎片段拍照
                Intent photoIntent = new Intent("com.melvevan.record.pack.RecordPackPhotoActivity");
                if (this.packDate != null) {
                    photoIntent.putExtra("date", this.packDate);
                }
                // Opened for a result so that a commit or finish code from the photo screen can
                // close this entry screen as well.
                startActivityForResult(photoIntent, PHOTO_TAKE_ACTIVITY_REQUEST_COED);
                break;
            case R.id.record_decade:// 选择连续拍照的相片
                Intent listIntent = new Intent("com.melvevan.image.ImgFileListActivity");
                listIntent.putExtra("activityType", 1);
                Bundle bundle = new Bundle();
                bundle.putInt("minNum", MIN);
                bundle.putInt("maxNum", MAX);
                listIntent.putExtras(bundle);
                // Request code 1 is what onActivityResult matches to route the picker's result.
                startActivityForResult(listIntent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:
                if (resultCode == ImgsActivity.COMMIT_CODE) {
                    // The picker's returned Intent is reused and only its action is changed, so
                    // the extras the picker put in it travel to the ten-add screen unchanged. This
                    // screen then closes.
                    data.setAction("com.melvevan.record.ten.TenaddActivity");
                    startActivity(data);
                    finish();
                }
                break;
            case PHOTO_TAKE_ACTIVITY_REQUEST_COED:
                if (resultCode == ImgsActivity.COMMIT_CODE) {
                    finish();
                }
                // Both 257 and RESULT_CODE_FINISH end with setResult(257), so this activity's
                // caller sees one code for either outcome.
                if(resultCode==257){
                    setResult(257);
                    finish();
                }
                if (resultCode==RecordMainActivity.RESULT_CODE_FINISH){
                    setResult(257);
                    finish();
                }

                break;
        }
    }
}
