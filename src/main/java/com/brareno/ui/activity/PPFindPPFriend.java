/*
 * Searches members by keyword and lists the results with paging. init wires the search box, the
 * button and the list, and both the button and the keyboard's search action call doSearch.
 * doSearch flips the ViewSwitcher to its loading child and requests the first page. On success it
 * fills the adapter, installs a listener that fetches later pages for the same keyword, and flips
 * back. When started with MERGE_NEXT set, closing the screen also calls the login success
 * delegate.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPFriendRequestAdapter;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;

public class PPFindPPFriend extends PPTitleActivity {
    /**
     * These view fields are all assigned in init, and doSearch depends on them.
     */
    EditText keywordEt;
    View emptyView;
    PPFriendRequestAdapter adapterFriend;
    RoundedRectListView listViewFriend;
    ViewSwitcher switcher;
    InputMethodManager imm;

    // 종료 시 로그인 성공 delegate 호출 여부
    boolean isMergeOkNextView = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utility.checkValidInstance(true)) {
            finish();
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // getBoolean yields false when MERGE_NEXT is absent, so the delegate call stays
                // off by default.
                isMergeOkNextView = getIntent().getExtras().getBoolean("MERGE_NEXT");
            }
        }
    }

    void doSearch() {
        final String keyword = keywordEt.getText().toString();
        // Only the exact empty string is rejected; a keyword made only of spaces is still
        // searched.
        if (keyword.equals("")) {
            UIHelper.showConfirmDiag(PPFindPPFriend.this, getString(R.string.pp_err_find_pp_friend));
            return;
        }
        // Shows the loading child; both success branches below call showPrevious to bring the list
        // back.
        switcher.showNext();
        imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);

        // The first request starts at PagingParam(0L). Later pages repeat the same filter
        // arguments and change only the paging param.
        PPCore.getInstance().searchMembers(new ApiCallbackAdapter<PagingList<MemberInfo>>() {
            @Override
            public void onError(final Throwable e) {
                gotoError(e);
            }

            @Override
            public void onSuccess(final PagingList<MemberInfo> result) {
                // Clearing first makes each new search replace the previous results instead of
                // adding to them.
                adapterFriend.clear();
                if (result.getList().size() > 0) {
                    for (MemberInfo fr : result.getList()) {
                        adapterFriend.add(fr);
                    }
                    // Storing the next-page param lets the adapter ask for more. The listener
                    // captures this search's keyword, so paging stays on it even if the text box
                    // changes later.
                    adapterFriend.setPagingParam(result.nextPageParam());
                    adapterFriend.setOnMoreListener(new OnMoreListener() {
                        public void onMore(PagingParam nextPagingParam) {
                            PPCore.getInstance().searchMembers(adapterFriend.new
                                    MoreApiCallback<MemberInfo>() {
                                        @Override
                                        public void addItem(List<MemberInfo> list) {
                                            for (MemberInfo fr : list) {
                                                adapterFriend.add(fr);
                                            }
                                        }
                                    }, keyword, "all", nextPagingParam, -1L, 0);
                        }
                    });


                    // Notifies once after all rows are added instead of once per row.
                    adapterFriend.notifyDataSetChanged();
                    listViewFriend.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                } else {
                    // The adapter was already cleared, so old results are not left behind the
                    // empty view.
                    listViewFriend.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                switcher.showPrevious();

            }

        }, keyword, "all", new PagingParam(0L), -1L, 0);

    }

    @Override
    void init() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.setTitle(getString(R.string.pp_pp_friends));
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inserted at index 0 so the search bar sits above the screen's existing content.
        View view = inflater.inflate(R.layout.pp_find_pp_friends_top, null);
        ((ViewGroup) findViewById(R.id.pp_title_screen_main)).addView(view, 0);

        switcher = (ViewSwitcher) findViewById(R.id.pp_loading_switcher);
        emptyView = findViewById(R.id.pp_empty);

        keywordEt = (EditText) findViewById(R.id.pp_search_text);
        ImageButton buttonSearch = (ImageButton) findViewById(R.id.pp_search_button);
        View.OnClickListener onSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        };
        buttonSearch.setOnClickListener(onSearch);
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                // Returning false lets the editor's default action handling continue after the
                // search.
                return false;
            }
        });

        listViewFriend = (RoundedRectListView) findViewById(R.id.pp_friendlist);
        listViewFriend.setFocusable(false);
        adapterFriend = new PPFriendRequestAdapter(getApplicationContext());
        listViewFriend.setAdapter(adapterFriend);
        adapterFriend.setListViewHeightAutoChange(listViewFriend);
        stopLoadingSplash();
    }


    @Override
    int getContentId() {
        return R.layout.pp_find_pp_friends;
    }

    /**
     * Does nothing; the list changes only through doSearch.
     */
    @Override
    protected void reloadData() {

    }


    /**
     * activity가 종료시 merge 화면 연동 set 처리
     */
    @Override
    public void finish() {
        super.finish();
        // The login success delegate runs only for the MERGE_NEXT case, after super.finish has
        // started closing the screen.
        if (isMergeOkNextView) {
            ((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
        }
    }

}
