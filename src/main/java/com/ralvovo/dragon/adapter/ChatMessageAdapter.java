/*
 * Shows chat messages as list rows. Each message's own text sits in a bubble aligned right when it
 * is the user's own message and left otherwise, and presenter messages are drawn in red.
 * addMessage appends to the list the caller supplied and does not call notifyDataSetChanged, so
 * the caller triggers the refresh.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.nettouch.NettouchChatMessage;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; it must be non-null, since getCount calls size on it directly.
     */
    private ArrayList messages;


    public ChatMessageAdapter(Context context, ArrayList messages) {
        this.context = context;
        this.messages = messages;
    }

    public int getCount() {
        return messages.size();
    }
    
    public Object getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    public void addMessage(NettouchChatMessage message) {
        messages.add(message);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    // each view represents the content of a chat message
        NettouchChatMessage mssg =  (NettouchChatMessage) getItem(position);
        
        ChatViewHolder holder;
        
        // The text view is looked up once per inflated row and cached in a ChatViewHolder tag for
        // recycled rows.
        if(convertView == null){
	        holder = new ChatViewHolder();	        
	        LayoutInflater li = LayoutInflater.from(context);
	        // Inflating with the parent but without attaching lets the row's root take layout
	        // params that match the list.
	        convertView = li.inflate(R.layout.conference_chat_item, parent, false);
	        holder.messageText = (TextView) convertView.findViewById(R.id.chatmsg);
	        convertView.setTag(holder);
        }else{
        	holder = (ChatViewHolder) convertView.getTag();
        }
        
        holder.messageText.setText(mssg.toString());
        // The cast assumes the text view's parent in conference_chat_item is a LinearLayout; only
        // then is gravity the field that aligns it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
        // check whether the message is mine to determine the alignment
        if (mssg.isMine())  {
            holder.messageText.setBackgroundResource(R.drawable.chatto_bg_normal);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            holder.messageText.setBackgroundResource(R.drawable.chatfrom_bg_normal);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        // Reassigning the edited params makes the view lay itself out again with the new gravity.
        holder.messageText.setLayoutParams(lp);
        
        // Set on every bind so a recycled presenter row does not stay red.
        holder.messageText.setTextColor(mssg.isPresenter() ? Color.RED : Color.BLACK);
        
        return convertView;
    }
}
