/*
 * Offers four ways to share an invitation. onCreate builds a grid of InviteGrid items, and
 * onItemClick dispatches on the tapped position. The share link is the base URL, with the user's
 * promo code appended when it is non-empty. Positions 0 and 1 call the share utility with mode 0
 * or 1, position 2 sends an SMS of the text followed by the link, and position 3 opens a mailto
 * intent. Any RESULT_OK returned through onActivityResult closes the screen.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.InviteGirdAdapter;
import com.brivivik.weimao.model.InviteGrid;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.wxapi.WxShareUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    View loading;
    String shareText = "(发福利)微贸现在送新人288元劵，邀请好友更多福利等着您!";
    private String shareUrl = "http://download.invite-site.example/page/invitation.html?Promocodes=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        new TitleUtil(InviteActivity.this, R.id.titleText, "邀请好友");
        new BackButtonUtil(InviteActivity.this, R.id.backBtn).setDeleteIcon(InviteActivity.this);
        // Example: promo code "A1" makes the link end in "Promocodes=A1"; an empty code leaves the
        // parameter without a value.
        if (!UserToken.getPromocode().equals("")){
            shareUrl = shareUrl + UserToken.getPromocode();
        }
        loading = findViewById(R.id.common_loading);
        // Nothing loads on this screen, so the shared loading overlay is hidden at once.
        loading.setVisibility(View.GONE);
        GridView gridView = (GridView) findViewById(R.id.invite_grid);
        // A fully transparent selector removes the highlight drawn on a tapped grid cell.
        gridView.setSelector(new ColorDrawable(0));

        // The order items are added here fixes their positions, which onItemClick maps to share
        // actions; reordering them requires changing the switch too.
        List<InviteGrid> list = new ArrayList<>();

        InviteGrid inviteGrid = new InviteGrid();
        inviteGrid.setText("微信好友");
        inviteGrid.setImagesource(R.mipmap.invite_weixin);
        list.add(inviteGrid);

        InviteGrid inviteGrid2 = new InviteGrid();
        inviteGrid2.setText("微信朋友圈");
        inviteGrid2.setImagesource(R.mipmap.invite_pengyouquan);
        list.add(inviteGrid2);

        InviteGrid inviteGrid3 = new InviteGrid();
        inviteGrid3.setText("信息");
        inviteGrid3.setImagesource(R.mipmap.invite_message);
        list.add(inviteGrid3);

        InviteGrid inviteGrid4 = new InviteGrid();
        inviteGrid4.setText("邮件");
        inviteGrid4.setImagesource(R.mipmap.invite_mail);
        list.add(inviteGrid4);

        InviteGirdAdapter adapter = new InviteGirdAdapter(getApplicationContext(), list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions 0 to 3 exist; any other position does nothing.
        switch (position) {
            case 0: {
                WxShareUtil.ShareTWeixin(InviteActivity.this, 0, shareUrl, shareText);
                break;
            }
            case 1: {
                WxShareUtil.ShareTWeixin(InviteActivity.this, 1, shareUrl, shareText);
                break;
            }
            case 2: {
                CommonUtil.doSendSMSTo(getApplicationContext(), shareText + shareUrl);
                break;
            }
            case 3: {
                Intent data = new Intent();
                // Unlike the SMS case, the email carries only shareText, not the link.
                data.setData(Uri.parse("mailto:"));
                data.putExtra(Intent.EXTRA_SUBJECT, "邀请你使用微贸");
                data.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(data);
                break;
            }
        }
    }
}
