/*
 * RecyclerView adapter showing one row per face comparison result. Each row holds the stored card
 * portrait, the captured scene image, a pass or fail label, and personal details looked up in the
 * database by the result's user name. Glide loads images with memory caching skipped and disk
 * caching off, so a file rewritten at the same path is read again on each bind. The list is kept
 * by reference, not copied, and a null list gives zero rows.
 */
package com.zaldafen.nfc.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.faceserver.CompareResult;
import com.zaldafen.nfc.model.PersonModel;

import java.io.File;
import java.util.List;

public class ShowFaceInfoAdapter extends RecyclerView.Adapter<ShowFaceInfoAdapter.CompareResultHolder> {

	private Context context;
	private List<CompareResult> compareResultList;
	private LayoutInflater inflater;
	private String ROOT_PATH;
	private RequestOptions options = new RequestOptions()
			.skipMemoryCache(true)
			.diskCacheStrategy(DiskCacheStrategy.NONE);

	public ShowFaceInfoAdapter(List<CompareResult> compareResults, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.compareResultList = compareResults;
		this.context = context;
	}

	@NonNull
	@Override
	public CompareResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// With a null root, the layout parameters on the item layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.item_head, null, false);
		CompareResultHolder compareResultHolder = new CompareResultHolder(view);
		// Child views are looked up once per holder here, so binding reuses them instead of
		// searching the tree each time.
		compareResultHolder.tv_name = view.findViewById(R.id.tv_name);
		compareResultHolder.iv_cardImg = view.findViewById(R.id.iv_cardImg);
		compareResultHolder.iv_scene_img = view.findViewById(R.id.iv_scene_img);
		compareResultHolder.tv_address = view.findViewById(R.id.tv_address);
		compareResultHolder.tv_birth = view.findViewById(R.id.tv_birth);
		compareResultHolder.tv_gender = view.findViewById(R.id.tv_gender);
		compareResultHolder.tv_nation = view.findViewById(R.id.tv_nation);
		compareResultHolder.tv_idcard = view.findViewById(R.id.tv_idcard);
		compareResultHolder.tv_result = view.findViewById(R.id.tv_result);
		return compareResultHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull CompareResultHolder holder, int position) {
		if (compareResultList == null) return;
		// The portrait is expected at CARD_DIR/card<userName>.png. For example, user name 42 maps
		// to card42.png, and a null user name maps to cardnull.png.
		File portraitFile = new File(BaseInfo.CARD_DIR, "card"+compareResultList.get(position).getUserName() + ".png");
		// A null scene image path would make the File constructor throw a NullPointerException.
		File sceneFile = new File(compareResultList.get(position).getSceneImage());
		Glide.with(holder.iv_cardImg).load(portraitFile).apply(options).into(holder.iv_cardImg);
		Glide.with(holder.iv_scene_img).load(sceneFile).apply(options).into(holder.iv_scene_img);
		// The comparison is strict: similarity 0.5 shows failure and 0.51 shows success.
		if (compareResultList.get(position).getSimilar() > 0.5f) {
			holder.tv_result.setTextColor(ContextCompat.getColor(context, R.color.green));
			holder.tv_result.setText("验证成功");
		} else {
			holder.tv_result.setTextColor(ContextCompat.getColor(context, R.color.red_full));
			holder.tv_result.setText("验证失败");
		}
		// Personal details come from the database record for this user name and are filled only
		// when a record is found; otherwise the row shows the user name alone.
		holder.tv_name.setText(compareResultList.get(position).getUserName());
		// Holders are recycled, so these fields are blanked on every bind. Otherwise a row with no
		// database record would keep the previous row's details.
		holder.tv_nation.setText("");
		holder.tv_gender.setText("");
		holder.tv_birth.setText("");
		holder.tv_address.setText("");
		holder.tv_idcard.setText("");
		if (compareResultList.get(position).getUserName() != null) {
			PersonModel personModel = DBHelper.getPersonModelById(compareResultList.get(position).getUserName());
			if (personModel != null) {
				// Appending "" turns a null name or nation into the text "null" instead of an
				// empty field.
				holder.tv_name.setText(personModel.getName() + "");
				holder.tv_nation.setText(personModel.getNation() + "");
				String sex = personModel.getSex();
				// Any value other than the exact string 男 is displayed as 女; a missing one as blank.
				holder.tv_gender.setText(sex == null ? "" : sex.equals("男") ? "男" : "女");
				holder.tv_birth.setText(personModel.getBirth());
				holder.tv_address.setText(personModel.getAddress());
				holder.tv_idcard.setText(personModel.getPersoncode());
			}
		} else {
			holder.tv_name.setText(compareResultList.get(position).getUserName());
		}
	}

	@Override
	public int getItemCount() {
		return compareResultList == null ? 0 : compareResultList.size();
	}

	/**
	 * The fields are set in onCreateViewHolder, not in the constructor.
	 */
	class CompareResultHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		ImageView iv_cardImg, iv_scene_img;
		TextView tv_address, tv_birth, tv_gender, tv_nation, tv_idcard, tv_result;

		CompareResultHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
