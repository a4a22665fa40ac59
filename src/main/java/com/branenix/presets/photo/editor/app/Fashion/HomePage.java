package com.branenix.presets.photo.editor.app.Fashion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.ExitStrategy;
import com.branenix.presets.photo.editor.app.Pics.PhotoPickerHelper.Config;
import com.branenix.presets.photo.editor.app.R;

/**
 * Start screen: pick a photo to crop and edit, open the saved work, the privacy policy, or share
 * the app. Back must be pressed twice to leave.
 */
public class HomePage extends LocalActivity {

    /**
     * One listener serves all four buttons and tells them apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_photo:
                    // The user may pick from any app that provides images. The result returns
                    // under REQUEST_CODE_PICK_SINGLE_IMAGE.
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    startActivityForResult(pick, Config.REQUEST_CODE_PICK_SINGLE_IMAGE);
                    break;
                case R.id.btn_mywork:
                    startActivity(new Intent(getActivity(), MyWorkPage.class));
                    break;
                case R.id.btn_privacy:
                    startActivity(new Intent(getActivity(), Privacy_policy.class));
                    break;
                case R.id.btn_share:
                    ChangeConstants.shareAppUrl(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        mcontext = getActivity();
        findViewById(R.id.btn_photo).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_mywork).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_privacy).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_share).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a uri, starts nothing.
        if (requestCode == Config.REQUEST_CODE_PICK_SINGLE_IMAGE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Intent intent = new Intent(getActivity(), Crop.class);
            // Crop reads "image_uri" as a string and hands it to Glide.
            intent.putExtra("image_uri", data.getData().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press arms ExitStrategy for 2000 ms and shows the hint. canExit decides
        // whether this press is the second one.
        if (ExitStrategy.canExit()) {
            // Splash is still below this screen, so the whole task is closed.
            finishAffinity();
        } else {
            ExitStrategy.startExitDelay(2000);
            Toast.makeText(getActivity(), "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
    }
}
