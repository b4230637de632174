/*
 * Shows the news categories in a two-column grid, leaving out the first one, and opens
 * NewsListActivity for the tapped category. onCreate inflates the layout, finds the views, wires
 * the back button, loads the header and footer ads, then binds the list; bindDataToList needs
 * recyclerView from initGUI. categoryList is shared state: bindDataToList fills it and the item
 * listener reads it by position. The listener stores the chosen category in current before passing
 * its id on.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.adapters.CategoryListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Category;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;
import com.calmetix.app.views.KHTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends AppCompatActivity {
    private FrameLayout btnLeft;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private LinearLayout toolbar;
    private KHTextView txtTitle;
    private String TAG = getClass().getSimpleName();
    private List<Category> categoryList = null;
    private CategoryListAdapter adapter = null;
    private GridLayoutManager manager = null;
    private InfoView infoView = null;
    private WebView imgHeaderAdv = null;
    private WebView imgFooterAdv = null;
    private Category current = null;
    private Ads headerAd = null;
    private Ads footerAd = null;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object category) {
            // position is the tapped position as an Integer. It indexes categoryList after its
            // first entry was removed, so adapter positions and list indices line up.
            CategoryListActivity.this.current = CategoryListActivity.this.categoryList.get((Integer) position);
            // The category id travels under the key id; the list screen is started without a
            // request code, so no result comes back.
            Intent i = new Intent(CategoryListActivity.this.mActivity, NewsListActivity.class);
            i.putExtra("id", CategoryListActivity.this.current.getId());
            CategoryListActivity.this.mActivity.startActivity(i);
            // The list screen enters with the enter animation while this grid holds.
            CategoryListActivity.this.mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches the back button by identity; any other view is ignored.
            if (v == CategoryListActivity.this.btnLeft) {
                CategoryListActivity.this.onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        this.mActivity = this;
        initGUI();
        initEvent();
        loadAdv();
        bindDataToList();
    }

    private void bindDataToList() {
        // A copy, so the news manager's own list keeps every category for the next visit. The first
        // category is dropped before display, and an empty list makes this throw
        // IndexOutOfBoundsException.
        this.categoryList = new ArrayList<>(DataManager.getInstance(this.mActivity).getNewsManager().getCategories());
        // Removing index 0 shifts every later entry down by one: with categories A, B, C the grid
        // shows B at position 0 and C at position 1.
        this.categoryList.remove(0);
        this.adapter = new CategoryListAdapter(this.mActivity, this.categoryList, this.onItemClickListener);
        // Two columns, so 5 categories left after the removal fill 3 rows, the last holding one
        // cell.
        this.manager = new GridLayoutManager(this.mActivity, 2);
        this.recyclerView.setLayoutManager(this.manager);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initGUI() {
        this.btnLeft = findViewById(R.id.btnBack);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.imgHeaderAdv = findViewById(R.id.img_header_adv);
        this.imgFooterAdv = findViewById(R.id.img_footer_adv);
        this.toolbar = findViewById(R.id.toolbar);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.infoView = findViewById(R.id.info_view);
    }

    private void initEvent() {
        this.btnLeft.setOnClickListener(this.onClickListener);
    }

    private void loadAdv() {
        this.headerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailHeaderAd();
        this.footerAd = DataManager.getInstance(this.mActivity).getNewsManager().getDetailFooterAd();
        // The ad needs to be non-null with a non-blank src; trim is called on getSrc, so it must
        // not return null.
        if (this.headerAd != null && !this.headerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The toolbar takes the size of the header ad
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.headerAd.getRealDetailHeight(this.mActivity));
            this.toolbar.setLayoutParams(params);
            this.toolbar.requestLayout();
            this.imgHeaderAdv.getSettings();
            // Passing true also removes cached disk files, so each visit reloads the ad image.
            this.imgHeaderAdv.clearCache(true);
            this.imgHeaderAdv.clearHistory();
            this.imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            this.imgHeaderAdv.setVisibility(View.VISIBLE);
            this.imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            // The image is stretched to 100% width and height, so its shape follows the WebView's
            // size rather than the image's own.
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(this.headerAd.getSrc()) + "\"></body></html>";
            // With a null base URL only an absolute src can resolve.
            this.imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            // GONE so the missing header leaves no gap.
            this.imgHeaderAdv.setVisibility(View.GONE);
        }
        if (this.footerAd != null && !this.footerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The footer height comes from getRealHeight, not the detail height used for the
            // header.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(this.mActivity), this.footerAd.getRealHeight(this.mActivity));
            this.imgFooterAdv.setLayoutParams(params);
            this.imgFooterAdv.requestLayout();
            this.imgFooterAdv.getSettings();
            this.imgFooterAdv.clearCache(true);
            this.imgFooterAdv.clearHistory();
            this.imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            this.imgFooterAdv.setVisibility(View.VISIBLE);
            this.imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(this.footerAd.getSrc()) + "\"></body></html>";
            this.imgFooterAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            this.imgFooterAdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        this.mActivity.finish();
        // Called right after finish, so this screen leaves with the exit animation while the one
        // beneath holds; it reverses the enter and hold pair used when opening a category.
        this.mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activityResumed here and activityPaused in onPause bracket each time this screen is in
        // the foreground.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
