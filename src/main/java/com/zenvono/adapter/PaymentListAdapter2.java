/*
 * Binds Payment2 orders to rows through BaseQuickAdapter's convert, showing the ticket type,
 * route, status, modified time and a count-and-fee summary, colouring the status by whether the
 * ticket has been collected.
 */
package com.zenvono.adapter;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.bean.Payment2;

import java.util.List;

public class PaymentListAdapter2 extends BaseQuickAdapter<Payment2> {
    private Context mContext;
    public PaymentListAdapter2(int layoutResId, List<Payment2> data,Context mContext) {
        super(layoutResId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Payment2 item) {
        // The route text is empty for an empty start station; otherwise it joins start and end
        // with "到".
        String where="";
        String state=item.getTradeStatus();
        if(!item.getStationStart().equals("")){
            where=item.getStationStart()+"到"+item.getStationEnd();
        }
        // Only the status "未取票" takes the ungetticket colour; every other status takes getticket.
        if(state.equals("未取票")){
            helper.setTextColor(R.id.isget_ticket,mContext.getResources().getColor(R.color.ungetticket));
        }else{
            helper.setTextColor(R.id.isget_ticket,mContext.getResources().getColor(R.color.getticket));
        }
        // For example, 3 tickets and a fee of 9 give the summary "共3张,合计9元".
        helper.setText(R.id.ticket_name,item.getTicketType())
                .setText(R.id.station_where,where)
                .setText(R.id.isget_ticket,state)
                .setText(R.id.order_date,item.getModifiedAt())
                .setText(R.id.piece_amount,"共"+item.getTicketNum()+"张,合计"+item.getTicketFee()+"元");
    }
}
