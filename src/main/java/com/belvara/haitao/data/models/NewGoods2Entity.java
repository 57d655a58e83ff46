/*
 * Groups a flat list of goods into rows of two. Each item's position in the flat list is written
 * to its localIndex, so a row can be traced back to the source list.
 */
package com.belvara.haitao.data.models;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGoods2Entity implements Serializable {
	public NewGoodsEntity item1, item2;

	/**
	 * An odd-sized input is padded in place with a blank entity, so the caller's list must accept
	 * add. With five items, the rows hold indices 0-1, 2-3 and 4-5, and index 5 is the blank. A
	 * null at an even index leaves that row with no items.
	 */
	public static List<NewGoods2Entity> turnToNewGoods2Entity(@NonNull List<NewGoodsEntity> newGoodsEntityList) {
		List<NewGoods2Entity> newGoods2EntityList = new ArrayList<>();
		int originalSize = newGoodsEntityList.size();
		if (originalSize % 2 == 1) {
			newGoodsEntityList.add(new NewGoodsEntity());
		}
		for (int i = 0; i < originalSize; i += 2) {
			NewGoods2Entity item = new NewGoods2Entity();
			if (newGoodsEntityList.get(i) != null) {
				item.item1 = newGoodsEntityList.get(i);
				item.item1.localIndex = i;
				if (newGoodsEntityList.size() > i + 1 & newGoodsEntityList.get(i + 1) != null) {
					item.item2 = newGoodsEntityList.get(i + 1);
					item.item2.localIndex = i + 1;
				}
			}
			newGoods2EntityList.add(item);
		}
		return newGoods2EntityList;
	}
}
