/*
 * Backs an Android list of payment gateways with three parallel arrays indexed by row position.
 * subPaygateName supplies the row text, and secondPayGate and payGate, together with the name,
 * pick which logo appears. getCount and getItem read only the name array, so the other two arrays
 * must be at least as long or getView indexes past their end. getView reuses rows through a
 * ViewHolder kept in the view tag, resets every image on each call, then walks one if/else chain
 * where the first matching branch wins. The activities list only decides whether a badge image
 * appears on the travel-card row.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGatewayActivities;

import java.util.List;

public class GatewayAdapter extends BaseAdapter {

    private Context context;
    private String[] secondPayGate;
    private String[] subPaygateName;
    private int[] payGate;
    private LayoutInflater inflater;
    private int size;
    private List<PaymentGatewayActivities> activitiesList;
    /**
     * Holds the title of the last activity examined in getView; it is overwritten for each
     * activity and read only inside that loop.
     */
    private String activityTitle = "";

    public GatewayAdapter(Context context, String[] secondPayGate, String[] subPaygateName, int[] payGate, List<PaymentGatewayActivities> activitiesList) {
        this.context = context;
        this.secondPayGate = secondPayGate;
        this.subPaygateName = subPaygateName;
        this.payGate = payGate;
        this.activitiesList = activitiesList;
        // Obtained once from the context's system service and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The count comes from the name array alone; for example, five names with a four-entry
        // payGate throw ArrayIndexOutOfBoundsException when the fifth row is drawn.
        size = subPaygateName.length;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the display name, not a gateway object, and getItemId below is simply the
        // position.
        return subPaygateName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four views are looked up once; the holder is stored in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gateway_single, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gateway_single_imgview);
            holder.textView = (TextView) convertView.findViewById(R.id.gateway_single_textview);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.gateway_single_imgview1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.gateway_single_imgview2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(subPaygateName[position]);
        // A recycled row may still carry the previous row's logo, a hidden main image, or a
        // visible badge or wide image. Clearing the background (0 removes it) and restoring the
        // default visibilities stops that state leaking. A row that matches no branch below
        // therefore shows its name with an empty, visible main image.
        holder.imageView.setBackgroundResource(0);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView1.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);
        // Branches up to the last code check need both the gateway code and the payGate number to
        // match. For example, code "CCB" with payGate 29 fails the 33 branch and falls through to
        // the name checks; if none of those matches, the row gets no logo. Some codes share one
        // drawable with their credit variant.
        if ("ICBCCREDIT".equals(secondPayGate[position]) && 29 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhgongshang);
        } else if ("GUA".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhguangda);
        } else if ("GDB".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhguangdongfazhan);
        } else if ("CCBCREDIT".equals(secondPayGate[position]) && 29 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhjianshe);
        } else if ("CCB".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhjianshe);
        } else if ("CMIB".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhminsheng);
        } else if ("ABCCREDIT".equals(secondPayGate[position]) && 29 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhnongye);
        } else if ("ABC".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhnongye);
        } else if ("PIN".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhpingan);
        } else if ("CIB".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhxingye);
        } else if ("CIBJ".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhxingye);
        } else if ("CMB".equals(secondPayGate[position]) && 33 == payGate[position] || "CMBXY".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhzhaoshang);
        } else if ("BOCCREDIT".equals(secondPayGate[position]) && 29 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhzhongguo);
        } else if ("ECITICCREDIT".equals(secondPayGate[position]) && 29 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhzhongxin);
        } else if ("ECI".equals(secondPayGate[position]) && 33 == payGate[position]) {
            holder.imageView.setBackgroundResource(R.drawable.yhzhongxin);
        } else if ("华夏银行".equals(subPaygateName[position])) {
            holder.imageView.setBackgroundResource(R.drawable.yhhuaxia);
        } else if ("交通银行".equals(subPaygateName[position])) {
            holder.imageView.setBackgroundResource(R.drawable.yhjiaotong);
        } else if ("农信社".equals(subPaygateName[position])) {
            holder.imageView.setBackgroundResource(R.drawable.yhnongxinshe);
        } else if ("浦发银行".equals(subPaygateName[position])) {
            holder.imageView.setBackgroundResource(R.drawable.yhpufa);
        } else if ("邮储银行".equals(subPaygateName[position])) {
            holder.imageView.setBackgroundResource(R.drawable.yhyouzhengchuxu);
        } else if ("商旅卡".equals(subPaygateName[position]) || 15 == payGate[position]) {
            holder.imageView1.setBackgroundResource(R.drawable.pay2_97discount);
            //商旅卡有相关活动时显示折扣标识
            bl:
            if (activitiesList != null && activitiesList.size() > 0) {
                for (PaymentGatewayActivities paymentGatewayActivities : activitiesList) {
                    activityTitle = paymentGatewayActivities.getTitle();
                    if (activityTitle.contains("商旅卡")) {
                        holder.imageView1.setVisibility(View.VISIBLE);
                        break bl;
                    }
                }
            }

            holder.imageView2.setBackgroundResource(R.drawable.yhshanglvka);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else if ("微信支付".equals(subPaygateName[position]) || 44 == payGate[position]) {
            holder.imageView2.setBackgroundResource(R.drawable.yhweixinzhifu);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else if ("支付宝".equals(subPaygateName[position]) || 34 == payGate[position]) {
            holder.imageView2.setBackgroundResource(R.drawable.yhzhifubao);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }


        // Returns the same view that was filled, which may be a recycled one.
        return convertView;
    }

    /**
     * Caches the views of one row: imageView1 is shown only when a matching activity exists, and
     * imageView2 replaces imageView for the last three branches.
     */
    public class ViewHolder {
        public ImageView imageView;
        public ImageView imageView1;
        public TextView textView;
        public ImageView imageView2;
    }
}
