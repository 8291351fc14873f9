/*
 * Lets the user edit the booker's contact details. The four fields are first filled from the
 * Booker passed in under the "booker" extra. On confirm the inputs are checked, and a new Booker
 * goes back to the caller under the same key with RESULT_OK. The caller therefore both supplies
 * and receives the Booker through one extra name.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.reservation.ticket.core.domain.Booker;

/**
 * 预订信息-完成预订-填写预订人联系信息
 */
public class AtyReservationInfoBookerFillIn extends MyActivityNew {

    private EditText bookerName; // 姓名
    private EditText bookerMobile; // 手机
    private EditText bookerWorkTel; // 电话
    private EditText bookerEmail; // 邮箱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_reservation_fillin_booker);
        setTitle(getString(R.string.resv_name));

        Button btn_Confirm = (Button) findViewById(R.id.btn_confirm);
        bookerName = (EditText) findViewById(R.id.bookerName);
        bookerMobile = (EditText) findViewById(R.id.bookerMobile);
        bookerWorkTel = (EditText) findViewById(R.id.bookerWorkTel);
        bookerEmail = (EditText) findViewById(R.id.bookerEmail);
        // Must run after the four findViewById calls above, because it writes straight into those
        // fields.
        fillInBooker();

        btn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.检查预定联系人信息是否填写
                if (StringUtil.isEmpty(bookerName.getText().toString()) || StringUtil.isEmpty(bookerWorkTel.getText().toString())) {
                    // Each failed check shows one alert and returns, so the user sees only the
                    // first problem. The checks run in this order: missing fields, then illegal
                    // characters in the name, then work phone format.
                    Notify.showAlertDialog(AtyReservationInfoBookerFillIn.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_035"));
                    return;
                }
                // 2.检查非法字符
                if (!StringUtil.checkIllegalStr(bookerName.getText().toString())) {
                    Notify.showAlertDialog(AtyReservationInfoBookerFillIn.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_037"));
                    return;
                }
                // 3.检查固定电话
                if (!StringUtil.isPhoneNumber(bookerWorkTel.getText().toString())) {
                    Notify.showAlertDialog(AtyReservationInfoBookerFillIn.this,
                            R.string.common_notice, ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"));
                    return;
                }
                // A new Booker carries all four fields back, including the unchecked mobile and
                // email, under the "booker" key that fillInBooker reads from.
                Booker booker = new Booker();
                booker.setName(bookerName.getText().toString());
                booker.setWorkTel(bookerWorkTel.getText().toString());
                booker.setMobile(bookerMobile.getText().toString());
                booker.setEmail(bookerEmail.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("booker", booker);
                // RESULT_OK is set only on this path, so the caller can tell a confirmed edit from
                // the user backing out.
                setResult(RESULT_OK, intent);
                AtyReservationInfoBookerFillIn.this.finish();
            }
        });
    }

    // 填充原有的预订联系人信息
    private void fillInBooker() {
        Booker booker = (Booker) getIntent().getSerializableExtra("booker");
        bookerName.setText(booker.getName());
        bookerMobile.setText(booker.getMobile());
        bookerWorkTel.setText(booker.getWorkTel());
        bookerEmail.setText(booker.getEmail());
    }
}
