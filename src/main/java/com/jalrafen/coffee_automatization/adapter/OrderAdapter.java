package com.jalrafen.coffee_automatization.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.activity.BaseAppCompatActivity;
import com.jalrafen.coffee_automatization.activity.ProductActivity;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.callback.UpdateOrderCallback;
import com.jalrafen.coffee_automatization.model.CurrentOrderItem;
import com.jalrafen.coffee_automatization.view.transformations.BlurTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three lists back to back: regular items, then promo gifts, then order gifts. Only the
 * first two can be opened, changed or removed from this list.
 */
public final class OrderAdapter extends BaseAdapter {

	// создаем LayoutInflater
	private final LayoutInflater inflater;
	private UpdateOrderCallback callback;
	// массив для хранения просто покупок (не из промо)
	private List<CurrentOrderItem> object;
	// массив для хранения покупок из промо (бесплатные)
	private List<CurrentOrderItem> gifts;
	private Context mContext;
	
	// покупки, которые являются наградой со списка наград
	// не могут быть удалены из заказа
	private List<CurrentOrderItem> orderGifts;
	
	// если это нажатие по покупке из списка подарков от заказа
	private boolean isOrderGift;

	/**
	 * The lists are kept by reference, not copied, so removals made by the minus button change the
	 * caller's lists too. Null lists are replaced by empty ones, so the other methods can call
	 * size() without checks.
	 */
	public OrderAdapter(Context context, List<CurrentOrderItem> object, List<CurrentOrderItem> gifts, List<CurrentOrderItem> orderGifts, View rankLayout, UpdateOrderCallback callback) {
		super();
		this.object = object;
		this.gifts = gifts;
		this.orderGifts = orderGifts;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		// если не будет покупок, то надо создать массив
		if (this.object == null) {
			this.object = new ArrayList<>();
		}

		// если не будет покупок в акции, то надо создать массив
		if (this.gifts == null) {
			this.gifts = new ArrayList<>();
		}
		
		if (this.orderGifts == null) {
			this.orderGifts = new ArrayList<>();
		}
		
		// интрефейс для обновления заказа
		this.callback = callback;
	}

	@Override
	public int getCount() {
		int length = 0;
		// если есть покупки, то суммирует их длину
		if (object != null) {
			length = length + object.size();
		}
		// если есть покупки со скидки, то суммирует их длину
		if (gifts != null) {
			length = length + gifts.size();
		}
		if (orderGifts != null) {
			length = length + orderGifts.size();
		}

		return length;
	}

	@Override
	public Object getItem(int position) {

		// Positions follow the combined order. With 2 items and 1 gift, positions 0-1 are items, 2
		// is the gift, and 3 and up are order gifts. This call also sets isOrderGift for the
		// position.
		Object model;
		// если позиция покупки находися в покупках
		if (position < object.size()) {
            this.isOrderGift = false;
			model = object.get(position);
		} else if (position < object.size() + gifts.size()) {
            this.isOrderGift = false;
			model = gifts.get(position - object.size());
		} else {
            this.isOrderGift = true;
			model = orderGifts.get(position - object.size() - gifts.size());
		}
		return model;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String venueId = UserData.getShopId(mContext);
		ArrayList<String> enableIds = OrderData.getEnableIds(mContext);
		View view = inflater.inflate(R.layout.order_element, null);
		// getItem sets isOrderGift for this position, and the branches below read it, so this call
		// has to come before them.
		final CurrentOrderItem item = (CurrentOrderItem) getItem(position);

		/*
		 * Наполнение заголовка покупки и ее кол-во
		 */

		TextView title = (TextView) view.findViewById(R.id.order_element_title);
		title.setText(item.getTitle());
		TextView quantity = (TextView) view.findViewById(R.id.order_element_quantity);
		quantity.setText(String.format("x%s", Integer.toString(item.getQuantity())));

		/*
		 * Наполнение цен
		 */
		// находим позицию точки, чтобы отсечь все после нее
		int pos = String.valueOf(item.getPrice(venueId)).indexOf(".");
		TextView price = (TextView) view.findViewById(R.id.order_element_price);

		// The price is cut at its first dot, so a price string "150.0" shows as "150". Fractions
		// are dropped, not rounded.
		price.setText(String.format(mContext.getString("candycoff".contains("noonoodles") ? R.string.pounds
				: R.string.rubles), String.valueOf(item.getPrice(venueId)).substring(0, pos)));

		/*
		 * Наполнение модификаторов
		 */
		String modifires = "";

		// загружаем одиночные
		String singleModifires = item.singleModifiersToString();

		// загружаем групповые
		String groupModifires = item.groupModifiersToString();
        // The separator is added only when both parts are non-empty. "milk" and "syrup" give
        // "milk, syrup", while a lone "milk" stays as it is.
        if (!"".equals(singleModifires)) {
            modifires += singleModifires;
            if (!"".equals(groupModifires)) {
                modifires += ", ";
            }
        }

        if (!"".equals(groupModifires)) {
            modifires += groupModifires;
        }
		
		TextView modifiresView = (TextView) view.findViewById(R.id.order_element_modifiers);

		if (!"".equals(modifires) && !", ".equals(modifires)) {
			modifiresView.setText(modifires);
		} else {
			modifiresView.setVisibility(View.GONE);
		}

		/*
		 * Наполнение - можно ли нажимать и добавлять фото
		 */

		// добавляем фотки
		final ImageView pic = (ImageView) view.findViewById(R.id.order_element_pic);
		
		// если фотографии нет
		if (TextUtils.isEmpty(item.getPic())) {
			// скрываем черную плашку на фото
			View plashka = view.findViewById(R.id.order_element_rl);
			plashka.setVisibility(View.GONE);
		}
		// значок поверх фото
		final ImageView stop = (ImageView) view.findViewById(R.id.order_element_stop);
		// если покупка не подарок от заказа и цена ненулевая
		if (!isOrderGift && item.getPrice(venueId) != 0) {
			// An item whose id is in the stored enable-ids list gets the exclamation icon and the
			// dark bar. Its photo is blurred only on API 18 and above; API 17 and below get the
			// plain cropped photo.
			if (enableIds.contains(item.getItemID())) {
				// если позиция недоступна, показываем размытое фото и восклицательный знак
				if (Build.VERSION.SDK_INT <= 17) {
					// Crop bitmap to view size
					Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop().into(pic);
				} else {
					// Crop bitmap to view size
					Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop()
							.transform(new BlurTransformation(mContext, 7)).into(pic);
				}

				stop.setImageResource(R.drawable.exclamation);
				stop.setVisibility(View.VISIBLE);

				// включим черную полоску
				View plashkaforgift = view.findViewById(R.id.order_element_rl);
				plashkaforgift.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(item.getPic())) {
					// Crop bitmap to view size
					Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop().into(pic);
				} else {
					// скроем черную полоску
					View plashkaforgift = view.findViewById(R.id.order_element_rl);
					plashkaforgift.setVisibility(View.GONE);
				}

				// Items with nonzero points get the gift icon and the dark bar. The photo is
				// loaded again, blurred on API 18 and above, and this load replaces the unblurred
				// one above.
				if (item.getPoints() != 0) {
					if (!TextUtils.isEmpty(item.getPic())) {
						if (Build.VERSION.SDK_INT <= 17) {
							// Crop bitmap to view size
							Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop().into(pic);
						} else {
							// Crop bitmap to view size
							Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop()
									.transform(new BlurTransformation(mContext, 7)).into(pic);
						}

					}
					// покажем, что здесь есть ньюанс
					stop.setImageResource(R.drawable.gift_icon);
					stop.setVisibility(View.VISIBLE);

					// включим черную полоску
					View plashkaforgift = view.findViewById(R.id.order_element_rl);
					plashkaforgift.setVisibility(View.VISIBLE);
				}
			}

			// дадим возможность открывать покупку только купляющимся
			// позициям покупки в массиве
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// если это не подарок от заказа
					if (position < object.size() + gifts.size()) {
						// Only items and promo gifts open the product screen. The position sent is
						// the combined index, so for a gift it includes the count of regular
						// items, and the "gifts" flag marks that case.
						Intent intent = new Intent(mContext, ProductActivity.class);

						intent.putExtra("PRODUCT_FROM_ORDER", item);
						intent.putExtra("PRODUCT_FROM_ORDER_POS", position);
						intent.putExtra("PRODUCT_FROM_ORDER_QUA", item.getQuantity());

						// если это покупка из gift массива
						if (position >= object.size()) {
							intent.putExtra("gifts", true);
						}
						mContext.startActivity(intent);
					}
				}
			});
		} else if (!TextUtils.isEmpty(item.getPic())) {
			// если существует ссылка на фото
			if (Build.VERSION.SDK_INT <= 17) {
				// Crop bitmap to view size
				Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop().into(pic);
			} else {
				// Crop bitmap to view size
				Picasso.with(pic.getContext()).load(item.getPic()).fit().centerCrop()
						.transform(new BlurTransformation(mContext, 7)).into(pic);
			}

			// покажем, что здесь есть ньюанс
			stop.setImageResource(R.drawable.gift_icon);
			stop.setVisibility(View.VISIBLE);

			// включим черную полоску
			View plashkaforgift = view.findViewById(R.id.order_element_rl);
			plashkaforgift.setVisibility(View.VISIBLE);
		} else {
			// Reached for order gifts and zero-price items that have no photo. These show the gift
			// label with no quantity or price.
			TextView textGift = (TextView) view.findViewById(R.id.order_element_gift);
			// скроем картинку
			stop.setVisibility(View.GONE);
			textGift.setVisibility(View.VISIBLE);

			quantity.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
		}

		/*
		 * Настройка пульта для добавления покупки
		 */

		// если позиция покупки в необходимом диапазоне
		if (position < object.size() + gifts.size()) {
			// область цены и количества
			final View tapper = view.findViewById(R.id.order_element_price_list);
			// минус кнопка
			final Button minusButton = (Button) view.findViewById(R.id.button_minus);
			// плюс кнопка
			final Button plusButton = (Button) view.findViewById(R.id.button_plus);

			// следим, чтобы не пропало меню раньше вермени
			final Handler h = new Handler();
			// Hides the +/- buttons and brings the dark bar back when there is a photo, then
			// reports the order as changed. Exceptions from the callback are only logged here.
			final Runnable hide = new Runnable() {
				@Override
				public void run() {
					minusButton.setVisibility(View.GONE);
					plusButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getPic())) {
						view.findViewById(R.id.order_element_rl).setVisibility(View.VISIBLE);
					}
					try {
						callback.updateOrder(true, true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			// если нажали на "цены и кол-во".
			tapper.setOnClickListener(new View.OnClickListener() {
				// A first tap shows the buttons and schedules a hide after 3000 ms. Each +/- press
				// restarts that delay.
				@Override
				public void onClick(View v) {
					if (minusButton.getVisibility() == View.VISIBLE) {
						// сбрасываем отсчет для автоматичекого скрытия
						h.removeCallbacks(hide);
						// The pending delayed hide is removed first, so a second tap hides at once
						// and the hide does not run again 3 seconds later.
						h.post(hide);
					} else {
						// врубаем автоматическое скрытие через 3 секунды
						h.postDelayed(hide, 3000);

						// скрываем черную полоску
						view.findViewById(R.id.order_element_rl).setVisibility(View.GONE);

						// покажем кнопки -+
						minusButton.setVisibility(View.VISIBLE);
						plusButton.setVisibility(View.VISIBLE);
					}
				}
			});

			// если нажали "-"
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// сбрасываем отсчет для автоматичекого скрытия
					h.removeCallbacks(hide);
					h.postDelayed(hide, 3000);
					// At quantity 1 the item is removed instead of going to 0. remove(item) drops
					// the first entry in the list that is equal to item.
					if (item.getQuantity() == 1) {

						// если находимся в покупках
						if (position < object.size()) {
							// удаляем из массива покупок
							object.remove(item);
							// In these calls the first argument is true for the gifts list and
							// false for regular items. The second argument is true only when an
							// entry was removed.
							callback.updateOrder(false, true);

							// если находимя в покупках со скидкой
						} else {
							// иначе удаляем ее из покупок со скидкой
							gifts.remove(item);
							callback.updateOrder(true, true);
						}

						// удаляем визуально покупку
						notifyDataSetInvalidated();
						// Rebuilds every row, so listeners get fresh positions after the entries
						// shift.
						notifyDataSetChanged();
						// иначе уменьшаем кол-во продуктов на 1
					} else {
						// вычитаем 1 продукт
						item.setQuantity(item.getQuantity() - 1);
						// обновляем только кол-во покупок
						quantity.setText(String.format("x%s", Integer.toString(item.getQuantity())));

						// находимся в массиве покупок
						if (position < object.size()) {
							callback.updateOrder(false, false);
							// находимся в массиве покупок со скидкой
						} else {
							callback.updateOrder(true, false);
						}
					}
				}
			});

			// если нажали "+"
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// сбрасываем отсчет для автоматичекого скрытия
					h.removeCallbacks(hide);
					h.postDelayed(hide, 3000);
					item.setQuantity(item.getQuantity() + 1);
					// обновляем только кол-во покупок
					quantity.setText(String.format("x%s", Integer.toString(item.getQuantity())));
					// находимся в массиве покупок
					if (position < object.size()) {
						callback.updateOrder(false, false);
						// находимся в массиве покупок со скидкой
					} else {
						callback.updateOrder(true, false);
					}

				}
			});

		}

		// раскрашиваем текст
		BaseAppCompatActivity.coloringText(mContext, title);
		BaseAppCompatActivity.coloringTextToBase(mContext, quantity);
		BaseAppCompatActivity.coloringTextToBase(mContext, price);
		BaseAppCompatActivity.coloringTextToBase(mContext, modifiresView);

		return view;
	}

}
