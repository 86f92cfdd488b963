/*
 * Feeds Payment tickets to a CardStackView, inflating every card from list_card_item. Each card is
 * bound by ColorItemViewHolder, which picks a background and start-station visibility by ticket
 * type. It renders the ticket's QR code with zxing and fills the ticket fields and fixed labels. A
 * tap on the card's top frame is forwarded to the parent stack as an item click.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;
import com.zenvono.R;
import com.zenvono.bean.Payment;
import com.zenvono.util.BitmapFillet;

public class CardStackAdapter extends StackAdapter<Payment> {

    public CardStackAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(Payment data, int position, CardStackView.ViewHolder holder) {
        // Only ColorItemViewHolder instances are bound; any other holder type is left untouched.
        if (holder instanceof ColorItemViewHolder) {
            ((ColorItemViewHolder) holder).onBind(data, position);
        }
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the stack view can place it.
        View view = getLayoutInflater().inflate(R.layout.list_card_item, parent, false);
        return new ColorItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id as the view type, so every position shares one type and one holder
        // kind.
        return R.layout.list_card_item;
    }

    static class ColorItemViewHolder extends CardStackView.ViewHolder {

        private TextView mTextTitle;
        private TextView text_list_card_title2;
        private TextView text_list_card_title3;
        private View mLayout;
        private View mLayout2;
        private ImageView erweima;
        private TextView start_end;
        private TextView ticketNum;
        private TextView ticketFee;
        private TextView ticketType;
        private TextView outTradeNo;

        private TextView ticketNum_title;
        private TextView tickettype_title;
        private TextView tickettype_title2;

        /**
         * Looks up every child view once so onBind only sets values.
         */
        public ColorItemViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.frame_list_card_item);
            mLayout2 = view.findViewById(R.id.frame_list_card_item2);
            mTextTitle = (TextView) view.findViewById(R.id.text_list_card_title);

            ticketNum = (TextView) view.findViewById(R.id.ticketNum);
            ticketFee = (TextView) view.findViewById(R.id.ticketFee);
            ticketType = (TextView) view.findViewById(R.id.ticketType);
            outTradeNo = (TextView) view.findViewById(R.id.outTradeNo);
            ticketNum_title = (TextView) view.findViewById(R.id.ticketNum_title);
            tickettype_title = (TextView) view.findViewById(R.id.tickettype_title);
            tickettype_title2 = (TextView) view.findViewById(R.id.tickettype_title2);
            text_list_card_title2 = (TextView) view.findViewById(R.id.text_list_card_title2);
            erweima = (ImageView) view.findViewById(R.id.erweima);
            start_end = (TextView) view.findViewById(R.id.start_end);
            text_list_card_title3 = (TextView) view.findViewById(R.id.text_list_card_title3);
        }

        public void onBind(Payment data, int position) {
            // Ticket type must be non-null. "单程票" shows the start station with one background,
            // "一日票" hides it with another, and any other type hides it with a third.
            if (data.getTicketType().equals("单程票")) {
                start_end.setVisibility(View.VISIBLE);
                mLayout2.setBackgroundResource(R.drawable.shape_rectangle_with_radius2);
            } else if (data.getTicketType().equals("一日票")) {
                start_end.setVisibility(View.INVISIBLE);
                mLayout2.setBackgroundResource(R.drawable.shape_rectangle_with_radius);
            } else {
                mLayout2.setBackgroundResource(R.drawable.shape_rectangle_with_radius3);
                start_end.setVisibility(View.INVISIBLE);
            }

            // The listener is re-created on each bind; it hands the click to the CardStackView
            // that holds this card, which must be the item view's direct parent.
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardStackView parent = (CardStackView) itemView.getParent();
                    parent.performItemClick(ColorItemViewHolder.this);
                }
            });

            // 使用zxing 制作二维码
            Bitmap qrCodeBitmap = null;
            try {
                // Encodes the ticket's QR string with 600 as the size argument; on WriterException
                // the trace is printed and the bitmap stays null.
                qrCodeBitmap = QRCodeEncoder.encodeAsBitmap(data.getQrCode(), 600);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // The bitmap goes through BitmapFillet.fillet with arguments 30 and 0 before display.
            erweima.setImageBitmap(BitmapFillet.fillet(qrCodeBitmap, 30, 0));
            // Start station text is set for every type but stays visible only for the type chosen
            // above.
            start_end.setText(data.getStationStart() + "站兑换");

            ticketNum.setText(data.getTicketNum() + "张");
            ticketFee.setText("￥" + data.getTicketPrice());
            ticketType.setText(data.getTicketType());
            outTradeNo.setText(data.getTicketNo());

            // Labels and notes are rewritten on every bind, so a reused holder never keeps another
            // ticket's validity date.
            mTextTitle.setText("有效期至 " + data.getValidity());
            ticketNum_title.setText("数量");
            tickettype_title.setText("票面金额");
            tickettype_title2.setText("兑换券");
            text_list_card_title2.setText("如需退票，请至订单详情页。兑换有效期至" + data.getValidity());
            text_list_card_title3.setText("兑票后请于当日当站进站使用，逾期作废");

        }

        /**
         * Expand and collapse need no extra work in this holder.
         */
        @Override
        public void onItemExpand(boolean expand) {

        }

    }

}
