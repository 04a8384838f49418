/*
 * Builds a search screen from an inflated layout: an auto-complete input with a clear button, a
 * back button, a clear-history link, and two flow layouts of tappable keyword tags for history and
 * hot searches. Typing toggles the clear button. A search starts from the keyboard search or Enter
 * action or from a tag tap, and every path goes through performSearch, which reports to the
 * SearchCallBackListener, moves the keyword to the front of the history, redraws the history tags
 * and hands the list back for saving. Keyword lists come in through setters and are drawn only
 * when initHistoryKeywordList or initHotKeywordList is called.
 */
package com.selvoro.tlq.lib.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchLayout extends LinearLayout {
    /**
     * Passed to the listener's search so it can tell typed searches from tag taps.
     */
    public static final String SEARCH_TYPE_ENTER_KEYWORD = "ENTER_KEYWORD";
    public static final String SEARCH_TYPE_SELECT_TAG = "SELECT_TAG";
    /**
     * History cap; performSearch drops the last entry when a new keyword would go past it.
     */
    private static final int CNT_HISTORY_KEY_WORDS = 15;

    /**
     * Public, so hosts can reach the input directly, for example to attach an adapter.
     */
    public AutoCompleteTextView actvSearch;
    private Button bBack;
    private ImageView ivClearSearchInput;
    private TextView tvClearHistoryKeyWords;
    private FlowLayout flHistorySearch;
    private FlowLayout flHotSearch;

    private LinearLayout llWidgetSearchLayout;

    private Context context;
    private LayoutInflater mInflater;

    private SearchCallBackListener searchCallBackListener;

    /**
     * Most recent keyword first; setHistoryKeyWordList can replace it with the caller's own list.
     */
    private List<String> historyKeyWordList = new ArrayList<>();
    private List<String> hotKeyWordList = new ArrayList<>();

    public SearchLayout(Context context) {
        super(context);

        // Stored before initView, which builds the inflater from it.
        this.context = context;

        initView();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initView();
    }


    /**
     * 初始化整体布局
     */
    private void initView() {
        mInflater = LayoutInflater.from(context);

        llWidgetSearchLayout = (LinearLayout) mInflater.inflate(R.layout.widget_searchlayout, null);
        // Inflated with no parent and added as the only child; all later view lookups go through
        // this inner layout.
        addView(llWidgetSearchLayout);

        ivClearSearchInput = llWidgetSearchLayout.findViewById(R.id.ib_searchtext_delete);
        actvSearch = llWidgetSearchLayout.findViewById(R.id.et_searchtext_search);
        bBack = llWidgetSearchLayout.findViewById(R.id.bBack);
        tvClearHistoryKeyWords = llWidgetSearchLayout.findViewById(R.id.tvclearolddata);
        flHistorySearch = llWidgetSearchLayout.findViewById(R.id.fl_history_search);
        flHotSearch = llWidgetSearchLayout.findViewById(R.id.fl_hot_search);

        // Runs after the lookups, since the listeners refer to those views.
        setListner();
    }

    /**
     * 设置事件响应
     */
    private void setListner() {
        ivClearSearchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which then hides this button.
                actvSearch.setText("");
            }
        });

        // 搜索框文本改变事件
        actvSearch.addTextChangedListener(new MyTextWatcher());

        // 软键盘事件
        actvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the keyboard's search action or to a hardware Enter key; event is null
                // for plain IME actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter arrives as a down and an up event; only the down event searches, and
                    // the up event is consumed so the search runs once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // 搜索框点击搜索
                    String keyword = actvSearch.getText().toString().trim();
                    // The text is trimmed; performSearch ignores it when nothing is left.
                    performSearch(SEARCH_TYPE_ENTER_KEYWORD, keyword);

                    return true;
                }

                // Any other action goes back to the default handling.
                return false;
            }
        });

        bBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchCallBackListener != null) {
                    searchCallBackListener.back();
                }
            }
        });

        tvClearHistoryKeyWords.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // History is cleared and redrawn only when a listener is set; without one the tap
                // does nothing.
                if (searchCallBackListener != null) {
                    historyKeyWordList.clear();
                    initHistoryKeywordList();

                    // The listener is told after the local list and the tags are already empty.
                    searchCallBackListener.clearHistoryData();
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        actvSearch.setText(keyword);
        // keyword must be non-null, since its length places the cursor at the end of the text.
        actvSearch.setSelection(keyword.length());
    }

    /**
     * 初始化历史关键词列表
     */
    public void initHistoryKeywordList() {
        // Old tags are removed first, so repeated calls redraw the list instead of appending to
        // it.
        flHistorySearch.removeAllViews();

        for (int i = 0; i < historyKeyWordList.size(); i++) {
            // Inflated against the flow layout without attaching, so it gets the parent's layout
            // params, then added explicitly below.
            TextView tvItemKeyWord = (TextView) mInflater.inflate(R.layout.item_search_keyword, flHistorySearch, false);
            tvItemKeyWord.setText(historyKeyWordList.get(i));
            tvItemKeyWord.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is read from the tapped tag itself, not from the list by index.
                    String keyword = ((TextView) v).getText().toString().trim();

                    actvSearch.setText(keyword);
                    actvSearch.setSelection(keyword.length());

                    performSearch(SEARCH_TYPE_SELECT_TAG, keyword);
                }
            });
            flHistorySearch.addView(tvItemKeyWord);
        }
    }

    /**
     * 初始化热搜关键词列表
     */
    public void initHotKeywordList() {
        // Same redraw as the history tags, fed from hotKeyWordList.
        flHotSearch.removeAllViews();

        for (int i = 0; i < hotKeyWordList.size(); i++) {
            TextView tvItemKeyWord = (TextView) mInflater.inflate(R.layout.item_search_keyword, flHotSearch, false);
            tvItemKeyWord.setText(hotKeyWordList.get(i));
            tvItemKeyWord.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = ((TextView) v).getText().toString().trim();

                    actvSearch.setText(keyword);
                    actvSearch.setSelection(keyword.length());

                    performSearch(SEARCH_TYPE_SELECT_TAG, keyword);
                }
            });
            flHotSearch.addView(tvItemKeyWord);
        }
    }

    public void initSearchCallBackListener(SearchCallBackListener searchCallBackListener) {
        this.searchCallBackListener = searchCallBackListener;
    }

    public void performSearch(String searchType, String keyword) {
        // Does nothing when no listener is set or the keyword is null or empty, so the history
        // only records searches that were reported.
        if (searchCallBackListener != null && !TextUtils.isEmpty(keyword)) {
            // The listener hears the search before the history is updated.
            searchCallBackListener.search(searchType, keyword);

            // 添加当前搜索关键字到历史记录中
            if (historyKeyWordList.size() == 0) {
                historyKeyWordList.add(keyword);
            } else if (historyKeyWordList.size() > 0) {
                // An existing keyword moves to the front: [a, b, c] searched for b gives [b, a,
                // c]. A new keyword with 15 entries present drops the last one first, so the list
                // stays at 15.
                if (historyKeyWordList.contains(keyword)) {
                    historyKeyWordList.remove(keyword);
                } else if (historyKeyWordList.size() == CNT_HISTORY_KEY_WORDS) {
                    historyKeyWordList.remove(historyKeyWordList.size() - 1);
                }
                historyKeyWordList.add(0, keyword);
            }

            // Redraws the tags so the new order shows at once.
            initHistoryKeywordList();

            // 通知保存历史记录
            searchCallBackListener.saveHistoryData(historyKeyWordList);
        }
    }


    public void setHistoryKeyWordList(List<String> historyKeyWordList) {
        // Keeps the caller's list itself, so performSearch and the clear link later change that
        // same list; call initHistoryKeywordList to draw it.
        this.historyKeyWordList = historyKeyWordList;
    }

    public void setHotKeyWordList(List<String> hotKeyWordList) {
        // Nothing is drawn until initHotKeywordList is called.
        this.hotKeyWordList = hotKeyWordList;
    }


    public void showClearSearchInput() {
        ivClearSearchInput.setVisibility(VISIBLE);
    }

    public void hideClearSearchInput() {
        ivClearSearchInput.setVisibility(GONE);
    }


    /**
     * 搜索框文本改变事件处理
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown exactly while the input holds text.
            if (s.length() > 0) {
                showClearSearchInput();
            } else {
                hideClearSearchInput();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Host callbacks: the back tap, each search with its type, the history clear, and the updated
     * history after each search.
     */
    public interface SearchCallBackListener {
        void back();

        void search(String searchType, String keyWord);

        void clearHistoryData();

        void saveHistoryData(List<String> keyWordList);
    }
}
