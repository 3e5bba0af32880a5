/*
 * Lists the user's delivery addresses and returns one of them to the caller when finishing.
 * initData reads the launch extras, binds the adapter to the shared addresses list and loads it.
 * The add button, the toolbar menu and each item's edit action all open AddAddressActivity with
 * REQUEST_CODE_ADD, and a RESULT_OK reply reloads the list. An item tap returns that address only
 * in FLAG_SELECT mode, but the back key and the toolbar exit always finish with an address chosen
 * by returnSelectedAddress.
 */
package cn.solmevia.ui.activity.user.address;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.R;
import cn.solmevia.base.activity.IkanToolBarActivity;
import cn.solmevia.bean.rsp.RspEbUserAddressListBean;

import com.renvitro.bean.AddressInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import m.LayoutManagerFactory;

import adapter.AddressAdapter;

import event.AddressChangedEvent;

import w.ApiCallback2;
import w.OnItemClickListener;

import api.ApiRequests;

public class AddressActivity extends IkanToolBarActivity {

    // data view
    private RecyclerView recyclerView;
    private AddressAdapter adapter;

    private TextView addButton;

    private View emptyView;

    /**
     * The adapter is given this same list, which is cleared and refilled on each load, so
     * positions from adapter callbacks index straight into it.
     */
    private List<AddressInfo> addresses = new ArrayList<>();

    private final int REQUEST_CODE_ADD = 321;
    /**
     * 当前activity打开方式
     * FLAG_SELECT:选择收货地址 ; 0:正常地址管理
     */
    private int from;
    /**
     * Stays 0 when the extra is absent. returnSelectedAddress then matches only an item whose id
     * is 0.
     */
    private int selectedId;// 选择的地址id

    public static final String EXTRA_FROM2 = "intent_from";

    public static final String EXTRA_SELECT_ADDRESS = "intent_select_address";

    public static final String EXTRA_RES_ADDRESS = "intent_res_address";

    public static final int FLAG_SELECT = 1;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_address);
    }

    @Override
    public void bindViews() {
        emptyView = findViewById(R.id.ll_address_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_view);
        addButton = (TextView) findViewById(R.id.tv_add_address);
    }

    @Override
    public void initData() {

        from = getIntent().getIntExtra(EXTRA_FROM2, 0);
        selectedId = getIntent().getIntExtra(EXTRA_SELECT_ADDRESS, 0);

        setTitle(getString(R.string.my_address));
        setRightMenu(2, R.drawable.selector_toolbar_menu_icon_add_address, null);

        adapter = new AddressAdapter(getApplicationContext(), addresses);
        recyclerView.setLayoutManager(LayoutManagerFactory.create(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        loadAddresses();

    }

    private void loadAddresses() {

        ApiRequests.getAddressList(pageType, location, new ApiCallback2<RspEbUserAddressListBean>() {
            @Override
            public void onStart() {
                showStateLoading();
            }

            @Override
            public void onSuccess(RspEbUserAddressListBean data) {
                hideLoadingView();

                // The list is cleared before branching, so an empty or failed response also
                // removes stale rows.
                addresses.clear();
                if (data == null || data.ebUserAddressList == null || data.ebUserAddressList.size() <= 0) {
                    // AddressChangedEvent is posted only when the response has no addresses.
                    EventBus.getDefault().post(new AddressChangedEvent());
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    addresses.addAll(data.ebUserAddressList);
                }
                adapter.setData(addresses);

            }

            @Override
            public void onError(int code, String msg) {
                hideLoadingView();
                // Code -1 shows the retry view, whose onRetry reloads the list; any other code
                // only shows the message as a toast.
                if (code == -1) {
                    showNetErrorRetryView();
                } else {
                    showToast(msg);
                }
            }


        });
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data, int position) {
                // Outside select mode item taps are ignored, and only the edit action responds.
                if (from == FLAG_SELECT) {
                    returnAddress(addresses.get(position));
                }
            }
        });
        adapter.setOnEditClickListener(new AddressAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(int position) {
                AddressInfo address = addresses.get(position);
                Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 新增或修改收货地址后刷新列表
                case REQUEST_CODE_ADD:
                    // pageType is set again before reloading, to the same value AddAddressActivity
                    // assigns.
                    pageType = 42;
                    loadAddresses();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void exit2() {

        returnSelectedAddress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and always finishes with a result, even when the screen was not opened
        // for selection.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            returnSelectedAddress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the first address whose id equals selectedId. Otherwise it returns the last one
     * flagged default, or failing that the first in the list. For ids 5, 7 and 9 with selectedId
     * 7, it returns 7 at once. With selectedId 0 and only 9 marked default, it returns 9.
     */
    private void returnSelectedAddress() {
        AddressInfo defaultAddress = null;
        // 选择地址时，指定选中地址
        for (int i = 0; addresses != null && i < addresses.size(); i++) {
            AddressInfo item = addresses.get(i);

            // 找到选择地址
            if (item.getAddressId() == selectedId) {
                returnAddress(item);
                return;
            }

            // 记录默认地址
            if (item.isDefault()) {
                defaultAddress = item;
            }
        }

        // 回传默认地址，没有默认地址，则取第一个
        if (defaultAddress == null && addresses != null && addresses.size() > 0) {
            defaultAddress = addresses.get(0);
        }

        // With an empty list this passes null, and the activity still finishes with RESULT_OK.
        returnAddress(defaultAddress);
    }

    private void returnAddress(AddressInfo resAddress) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_RES_ADDRESS, resAddress);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onRetry() {
        loadAddresses();
    }

    @Override
    public void onClick(View v) {
        lockClick(v);
        switch (v.getId()) {
            case R.id.tv_add_address:
                // The add button reuses the toolbar menu action, so both open a blank
                // AddAddressActivity.
                onMenuAction();
                break;
        }
    }

    @Override
    protected void onMenuAction() {
        // 新建收货地址
        Intent editIntent = new Intent(getApplicationContext(), AddAddressActivity.class);
        startActivityForResult(editIntent, REQUEST_CODE_ADD);
    }
}
