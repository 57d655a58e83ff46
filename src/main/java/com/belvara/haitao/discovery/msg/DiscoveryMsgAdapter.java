/*
 * Binds discovery message entities into rows. Each row shows an avatar, name, time, a two-colour
 * content line and an optional picture. The activity either replaces the backing list with setList
 * or extends it with append, and both redraw every row. Tapping a row dispatches the entity's
 * action and sends log event 30045 tagged with the message type.
 */
package com.belvara.haitao.discovery.msg;

import app.image.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.discovery.entities.DiscoveryMsgEntity;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextDrawUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private final Context mContext;
	/**
	 * After setList this is the caller's own list object, so a later append adds into that same
	 * list.
	 */
	private List<DiscoveryMsgEntity> mList;
	
	public DiscoveryMsgAdapter(Context context){
		mContext = context;
		mList = new ArrayList<>();
	}
	
	public void append(List<DiscoveryMsgEntity> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void setList(List<DiscoveryMsgEntity> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final DiscoveryMsgEntity entity = mList.get(position);
		DiscoveryMsgViewHolder viewHolder = ((DiscoveryMsgViewHolder)holder);

		// A null entry returns before any view is set, so a recycled holder keeps whatever it last
		// showed.
		if(entity == null){
			return;
		}

		ImageLoader.display(viewHolder.avatarView, entity.avatar);
		viewHolder.nameView.setText(entity.name);
		viewHolder.timeView.setText(entity.time);
		viewContent(entity, viewHolder.contentView);

		// The divider line is hidden only above the first row.
		if(position == 0){
			viewHolder.lineView.setVisibility(View.GONE);
		}else{
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		// The picture view is shown only when the entity has a non-empty image string; otherwise
		// it is removed from the layout.
		if(!TextUtils.isEmpty(entity.image)){
			ImageLoader.display(viewHolder.imageView, entity.image);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imageView.setVisibility(View.GONE);
		}

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigatorManager.dispatch2(mContext,entity.action);
                // Only the follow, reply and like types are logged; any other type dispatches its
                // action without a log entry.
                if("follow".equals(entity.type)){
                    EventLogger.sendLog(30045, "type=follow");
                }else if("reply".equals(entity.type)){
                    EventLogger.sendLog(30045, "type=reply");
				}else if("like".equals(entity.type)){
					EventLogger.sendLog(30045, "type=like");
				}
			}
		});
	}
	
	/**
	 * Builds the content line as a type prefix in grey followed by the description in dark. For
	 * type "reply" with desc "ok", the prefix has 6 characters, so span 0–6 is grey and 6–8 dark.
	 * An unknown type gives an empty prefix, and the whole text is dark.
	 */
	private void viewContent(DiscoveryMsgEntity entity, TextView tv_content) {
		String action = "";
		if ("follow".equals(entity.type)) {
			action = "关注了你";
		} else if ("reply".equals(entity.type)) {
			action = "回复了你: ";
		} else if ("like".equals(entity.type)) {
			action = "点赞了你";
		}
		
		int colorFirst= mContext.getResources().getColor(R.color.color_a6a6a6);
		int colorSecond= mContext.getResources().getColor(R.color.color_333333);
		// A null or empty description becomes "", so the text is just the prefix and the second
		// span is empty.
		String secondSpanText = !TextUtils.isEmpty(entity.desc) ? entity.desc : "";
		String allText = action + secondSpanText;
		TextDrawUtil.setForegroundSpans(tv_content, allText,
				new TextDrawUtil.SpanStyle(colorFirst, 0, action.length()),
				new TextDrawUtil.SpanStyle(colorSecond, action.length(), allText.length()));
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.hh_discovery_item_discoverymsg, parent, false);
		return new DiscoveryMsgViewHolder(view);
	}
	
	
	/**
	 * Caches the child views of one row so binding does not look them up again.
	 */
	private class DiscoveryMsgViewHolder extends RecyclerView.ViewHolder{
		private final View lineView;
		private final CircleImageView avatarView;
		private final TextView nameView;
		private final TextView timeView;
		private final TextView contentView;
		private final ImageView imageView;
		
		public DiscoveryMsgViewHolder(View itemView) {
			super(itemView);
			
			lineView = itemView.findViewById(R.id.view_line);
			avatarView = itemView.findViewById(R.id.civ_profile);
			nameView = itemView.findViewById(R.id.tv_name);
			timeView = itemView.findViewById(R.id.tv_time);
			contentView = itemView.findViewById(R.id.tv_content);
			imageView = itemView.findViewById(R.id.iv_content);
		}
	}

}
