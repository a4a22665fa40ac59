/*
 * Exercises two shared helpers inside a bare Robolectric activity: the image list adapter, checked
 * after a real measure and layout so its view holders exist, and the base fragment's toast and
 * progress dialog helpers. The adapter test records each listener callback as a "position:type"
 * string and compares the whole sequence at the end. The fragment test depends on the progress
 * dialog being a static field, so the test can see one call replace the dialog through that field.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Fashion.Adpter.Adapter_State_Image;
import com.branenix.presets.photo.editor.app.Fashion.Fragments.BaseFragment;
import com.bumptech.glide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Plain activity built fresh before each test; it hosts both the list and the fragment.
     */
    AppCompatActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void stateImageAdapterBindsThumbsAndReportsCodes() {
        final List<String> got = new ArrayList<>();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new Adapter_State_Image(Arrays.asList("/p/a_o.png", "/p/b_o.png"), a,
                new Adapter_State_Image.VideoSelectListener() {
                    public void onVideoSelectListener(int position, int type) {
                        got.add(position + ":" + type);
                    }
                }));
        a.setContentView(list);
        // Measuring and laying out by hand makes the list create and bind holders for both rows;
        // before a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        for (int i = 0; i < 2; i++) {
            Adapter_State_Image.VideoViewHolder h =
                    (Adapter_State_Image.VideoViewHolder) list.findViewHolderForAdapterPosition(i);
            // Reads the tag Glide keeps on the target view, whose text is expected to include the
            // loaded path; each "_o" input maps to a "_t" path, e.g. "/p/a_o.png" gives
            // "/p/a_t.png".
            String model = String.valueOf(h.img.getTag(R.id.glide_custom_view_target_tag));
            assertTrue(model, model.contains("/p/" + (i == 0 ? "a" : "b") + "_t.png"));
            assertEquals(View.GONE, h.ll_delete.getVisibility());
            // Clicks image, share and download in that order, so each row should report types 1, 2
            // and 3.
            h.img.performClick();
            h.ll_share.performClick();
            h.ll_download.performClick();
        }
        // The exact list checks order and that each click fires once, e.g. row 1's share gives
        // "1:2".
        assertEquals(Arrays.asList("0:1", "0:2", "0:3", "1:1", "1:2", "1:3"), got);
    }

    /**
     * Minimal subclass that lets the test call the protected showToast through a package-private
     * method.
     */
    public static class Frag extends BaseFragment {
        void toast(String s) {
            showToast(s);
        }
    }

    @Test
    public void baseFragmentProgressAndToast() {
        Frag f = new Frag();
        // commitNow attaches the fragment at once, so it has its activity before showToast runs.
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        f.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        BaseFragment.progressDialog(a);
        android.app.ProgressDialog first = BaseFragment.progressDialog;
        assertTrue(first.isShowing());
        // A second call puts a new dialog in the static field and hides the previous one, so the
        // old reference stops showing and the latest shown dialog is the new one.
        BaseFragment.progressDialog(a);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == BaseFragment.progressDialog);
        // Dismiss acts on whichever dialog the static field holds now.
        BaseFragment.progressDialogDismiss();
        assertFalse(BaseFragment.progressDialog.isShowing());
    }
}
