/*
 * Screen for managing greeting words. It shows the user's entries in a vertical list and lets them
 * add a text entry through an input dialog or an image entry through the photo picker. Entries can
 * also be deleted after confirmation and reordered by long-press dragging. All server work goes
 * through GreetingWordEditVM, and the activity observes its entities, deletedEntity and
 * addedEntity LiveData and edits the adapter's item list to match. A progress dialog opens before
 * each request and is closed by the view model's completion Runnable or by the error observer. The
 * list loads through refresh in onCreate and pages onward through loadMore.
 */
package com.module.recommend.greeting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.delegate.BasePickPhotoActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ImageGalleryHelper;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.LiveDataUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.InputDialog;
import com.sollelix.android.common.view.RefreshLoadMoreWrapper;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;
import com.module.recommend.databinding.ModuleRecommendGreetingWordEditActivityBinding;
import com.module.recommend.greeting.entity.GreetingWordEntity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GreetingWordEditActivity extends  BasePickPhotoActivity{
    GreetingWordEditVM viewModel;
    private ModuleRecommendGreetingWordEditActivityBinding binding;

    @Override
    protected final boolean needCompress() {
        return true;
    }
    /**
     * Opens this screen from any context; a null context does nothing.
     */
    public static void start3(Context from){
        Context context = from;
        if(context == null){
            return;
        }

        Intent intent = new Intent(context, GreetingWordEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used as the lifecycle owner, so the view model and every observer below are tied to this
        // activity.
        final GreetingWordEditActivity activity = this;


        binding = DataBindingUtil.setContentView(this, ResourceIds.ItemTypes.module_recommend_greeting_word_edit_activity);
        // ViewModelProviders keeps one view model per activity across configuration changes, so
        // new observers receive the last published list again.
        viewModel = ViewModelProviders.of(activity).get(GreetingWordEditVM.class);
        binding.setVariable(BindingVariables.viewModel, viewModel);
        binding.cancelText.setText(ConfigManager.getInstance().getGreetingReminderWord());
        binding.backImage.setOnClickListener(this::onCloseClick);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Every row uses one item layout, and bind first hides both the text and the image part,
        // then shows only the one matching the entry type, so a recycled row never keeps the
        // previous entry's content.
        AbsRecyclerAdapter adapter = new AbsRecyclerAdapter(this) {
            @Override
            public int getItemType(Object item) {
                return ResourceIds.ItemTypes.module_recommend_greeting_word_item;
            }

            @Override
            public void bind(ViewHolderHelper holder, Object item, int position) {
                GreetingWordEntity entity = (GreetingWordEntity)item;
                holder.setVisible(ResourceIds.ViewIds.content_text,false);
                holder.setVisible(ResourceIds.ViewIds.image_layout,false);
                StringUtils.runIfEqual(entity.greeting_word_type, "image", ()-> bindImageItem(holder, entity));
                StringUtils.runIfEqual(entity.greeting_word_type, "text", ()-> bindTextItem(holder, entity));
                // The status line and content colour are reset before the status checks because
                // showCheckedStatus hides the line and recolours the content, and a recycled row
                // must not carry that over.
                holder.setVisible(ResourceIds.ViewIds.status_text,true);
                holder.setTextColor2(ResourceIds.ViewIds.content_text, getResColor(ResourceIds.ColorIds.normal_text_color));
                StringUtils.runIfEqual(entity.status, "unchecked", ()-> showUncheckedStatus(holder));
                StringUtils.runIfEqual(entity.status, "checking", ()-> showCheckingStatus(holder));
                StringUtils.runIfEqual(entity.status, "checked", ()-> showCheckedStatus(holder));
                StringUtils.runIfEqual(entity.status, "failed", ()-> showFailedStatus(holder));
                // The delete button captures this row's entity, so the confirmation dialog acts on
                // the entry that was bound here.
                holder.setOnClickListener2(ResourceIds.ViewIds.delete_button, v-> onDeleteClick(entity,v));
            }
        };

        binding.recyclerView.setAdapter(adapter);
        RefreshLoadMoreWrapper loader = new RefreshLoadMoreWrapper();
        loader.attach(binding.recyclerView, null);
        // Scrolling to the end calls viewModel.loadMore, whose page comes back through the same
        // entities observer as a refresh.
        loader.setOnLoadMoreListener(viewModel::loadMore);
        loader.setLoadMoreEnabled(true);

        // Rows move only up and down on long press; swiping is off because the swipe flags passed
        // to makeMovementFlags are zero.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private int startPosition = 0;
            private int endPosition = 0;

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only the on-screen order changes while dragging; the adapter's item list is
                // rearranged once, when the drag ends.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                // endPosition follows the latest target, so it ends as the drop position;
                // startPosition is set here only when the drag start left it at -1.
                if (startPosition<0) {
                    startPosition = fromPos;//初始化开始位置
                }
                endPosition = toPos;//toPos是动态更新的
                Logger.error("ItemTouchHelper", "fromPos:" + fromPos + ",toPos:" + toPos);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // A drag start records the row's position as both start and end, so a drag that
                // never moves ends with equal positions and sends nothing.
                if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                    int pos = viewHolder != null ? viewHolder.getAdapterPosition() : -1;
                    startPosition = pos;
                    endPosition = pos;
                }
                else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE){//拖动结束
                    // Only the first and last positions are sent. For example, dragging row 0 to
                    // row 3 sends the ids of the items at 0 and 3, and the dragged entry is moved
                    // to the drop position as the rows were shifted on screen.
                    if (startPosition != endPosition) {
                        // The progress dialog closes through the reorder callback on success, or
                        // through onRequestError on failure.
                        showProgressDialog("");
                        // Both entities are read before the list is rearranged below, so endEntity
                        // is the entry that sat at the drop position before the drag.
                        GreetingWordEntity startEntity = (GreetingWordEntity)adapter.getItem(startPosition);
                        GreetingWordEntity endEntity = (GreetingWordEntity)adapter.getItem(endPosition);
                        viewModel.reorder(startEntity._id, endEntity._id, ()-> dismissProgressDialog());
                        // The local list is updated at once, without waiting for the server, to
                        // match what notifyItemMoved already shows: removing at the start and
                        // inserting at the end shifts the rows in between by one, so moving 1 to 3
                        // in a,b,c,d gives a,c,d,b.
                        adapter.getItems().add(endPosition, adapter.getItems().remove(startPosition));
                    }
                }
                Logger.error("ItemTouchHelper" , "actionState:"+actionState+",startPosition:"+startPosition+",endPosition:"+endPosition);
            }

        });
        helper.attachToRecyclerView(binding.recyclerView);


        // Three observers apply view-model results to the adapter: a whole list load, a single
        // deletion and a single addition.
        LiveDataUtils.observeData(activity, viewModel.entities, (entities)->{
            onListLoaded(loader, adapter, entities);
        });
        LiveDataUtils.observeData(activity, viewModel.deletedEntity, (entity)->{
            removeEntity(adapter, entity);
        });
        LiveDataUtils.observeData(activity, viewModel.addedEntity, (entity)->{
            addEntity(adapter, entity);
        });


        // The text dialog is built once and reused; onInputDialogConfirm clears its text after
        // each submit so the next opening starts empty.
        InputDialog inputDialog = new InputDialog(this).withTitle(getResString(ResourceIds.StringIds.add_text_word)).withConfirmListener((dialog, which)->{
            onInputDialogConfirm(dialog, which);
        });

        // Item order matters here: position 0 opens the text dialog and any other position opens
        // the photo picker, as decided in onSourceItemSelected.
        String stringArray[]  = {getResString(ResourceIds.StringIds.add_text_word), getResString(ResourceIds.StringIds.add_image_word)};
        ActionSheetDialog dialog = new ActionSheetDialog(this,stringArray);
        dialog.hideTitle();
        dialog.setCancelText(getResources().getString(AppResources.StringIds.action_sheet_cancel));
        dialog.setDividerColor(getResources().getColor(AppResources.ColorRes.action_sheet_divider_color));
        dialog.setItemTextColor(getResources().getColor(AppResources.ColorRes.action_sheet_item_color));
        dialog.setCancelTextColor(getResources().getColor(AppResources.ColorRes.action_sheet_cancel_color));
        dialog.setOnItemClickListener((parent, view, position, id)-> onSourceItemSelected(dialog, inputDialog, parent, view, position, id));

        // A picked picture goes to deliverPicture, which asks the view model to upload it as an
        // image entry.
        this.setPictureCallback((uri, path)->{
            deliverPicture(uri, path);
        });

        // Tapping the title opens the add-source action sheet.
        binding.titleText.setOnClickListener((v)->{
            showSourceDialog(dialog, v);
        });

        // Every failure from the view model arrives here, and this also closes any progress dialog
        // a request left open.
        LiveDataUtils.observeResult(activity, viewModel.errorInfo, error-> onRequestError(error));
        // The first load resets paging to page 1.
        viewModel.refresh();
    }

    private void onCloseClick(View v) {
        this.finish();
    }

    /**
     * A failure with code 1005 shows a fixed rejection message; any other code shows the message
     * carried by the FailEntity.
     */
    private void onRequestError(FailEntity error) {
        dismissProgressDialog();
        if (error.code == 1005) {
            ToastUtils.makeToast(this, ResourceIds.StringIds.greeting_word_rejected, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.makeToast(this, error.message, Toast.LENGTH_SHORT);
        }
    }

    private void onInputDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        showProgressDialog("");
        // The text is read and sent before the field is cleared below, so the cleared value never
        // reaches the request.
        viewModel.addWord("text", ((InputDialog) dialog).getInputText(), this::dismissProgressDialog);
        ((InputDialog) dialog).setInputText("");
    }

    private  void onSourceItemSelected(ActionSheetDialog dialog, InputDialog inputDialog, AdapterView<?> parent, View view, int position, long id) {
        // The sheet is dismissed before the next dialog or picker opens.
        dialog.cancel();

        if(position == 0){
            inputDialog.show();
        }else{
            showCompressPickDialog();
        }
    }

    /**
     * uri is not used; only the local path is handed to addWord, which uploads it before the word
     * is saved.
     */
    private void deliverPicture(Uri uri, String path) {
        showProgressDialog("");
        viewModel.addWord("image", path, this::dismissProgressDialog);
    }

    private static void showSourceDialog(ActionSheetDialog dialog, View v) {
        dialog.show();
    }
    /**
     * Only the first URL in image_url is shown, in a 75 dp square, and tapping opens that same
     * URL; the entry needs at least one image URL or get(0) throws.
     */
    private void bindImageItem(ViewHolderHelper holder, GreetingWordEntity entity) {
        holder.setVisible(ResourceIds.ViewIds.image_layout, true);
        AppHelper.getImageLoader().displayImageSized(this, ServerUrls.getDownloadUrl(entity.image_url.get(0)),(ImageView) holder.getView(ResourceIds.ViewIds.image_view), ScreenUtils.dpToPx(this.getBaseContext(),75.0F), ScreenUtils.dpToPx(this.getBaseContext(),75.0F), ResourceIds.DrawableIds.placeholder);
        holder.setOnClickListener2(ResourceIds.ViewIds.image_view, (view)-> onImageClick(entity, view));
    }

    private  void onImageClick(GreetingWordEntity entity, View view) {
        ImageGalleryHelper.showUrls(this, (ImageView) view, ServerUrls.getDownloadUrl(entity.image_url.get(0)));
    }

    private static void bindTextItem(ViewHolderHelper holder, GreetingWordEntity entity) {
        holder.setVisible(ResourceIds.ViewIds.content_text, true);
        holder.setText2(ResourceIds.ViewIds.content_text, entity.content);
    }

    /**
     * Unchecked, checking and failed only change the status label, while checked instead recolours
     * the content text and hides the label.
     */
    private void showUncheckedStatus(ViewHolderHelper holder) {
        holder.setText2(ResourceIds.ViewIds.status_text, getResString(ResourceIds.StringIds.status_unchecked));
    }

    private void showCheckingStatus(ViewHolderHelper holder) {
        holder.setText2(ResourceIds.ViewIds.status_text, getResString(ResourceIds.StringIds.status_checking));
    }

    private void showCheckedStatus(ViewHolderHelper holder) {
        holder.setTextColor2(ResourceIds.ViewIds.content_text, getResColor(ResourceIds.ColorIds.checked_text_color));
        holder.setVisible(ResourceIds.ViewIds.status_text, false);
    }

    private void showFailedStatus(ViewHolderHelper holder) {
        holder.setText2(ResourceIds.ViewIds.status_text, getResString(ResourceIds.StringIds.status_failed));
    }

    /**
     * Deletion runs only after the user confirms, and the progress dialog then closes through the
     * view-model callback or onRequestError.
     */
    private void onDeleteClick(GreetingWordEntity item, View view) {
        AlertDialogBuilder2.with(this)
                .setTitle(getResString(ResourceIds.StringIds.delete_dialog_title))
                .setMessage(getResString(ResourceIds.StringIds.delete_dialog_message))
                .setPositiveButton(getResString(ResourceIds.StringIds.confirm), () -> {
                    showProgressDialog("");
                    viewModel.deleteEntity(item, this::dismissProgressDialog);
                })
                .setNegativeButton(getResString(ResourceIds.StringIds.cancel))
                .show();
    }

    /**
     * Receives each entry the view model reports as created; such entries start with status
     * unchecked.
     */
    private void addEntity(AbsRecyclerAdapter adapter, GreetingWordEntity entity) {
        adapter.addItem(entity);
    }
    /**
     * Matches by _id and removes only the first match; position counts the rows passed before it,
     * so removing the third row notifies position 2.
     */
    private void removeEntity(AbsRecyclerAdapter adapter, GreetingWordEntity item) {
        int position = 0;
        Iterator<GreetingWordEntity> it = adapter.getItems().iterator();
        while (it.hasNext()) {
            GreetingWordEntity i = it.next();
            if (i._id.equals(item._id)) {
                it.remove();
                break;
            }
            position++;
        }

        adapter.notifyItemRemoved(position);
        // The snackbar text differs when the removed entry's status was checked.
        ToastUtils.showSnackbar(binding.contentFrame,
                "checked".equals(item.status) ? getResString(ResourceIds.StringIds.delete_checked_word_tip) :  getResString(ResourceIds.StringIds.delete_word_tip),
                getResString(ResourceIds.StringIds.confirm));
    }
    /**
     * An empty or null result stops both the refresh and load-more spinners and leaves the shown
     * rows unchanged, so an empty later page simply ends loading.
     */
    private void onListLoaded(RefreshLoadMoreWrapper loader, AbsRecyclerAdapter adapter, List<GreetingWordEntity> entities) {
        if (ListUtils.isEmpty(entities)) {
            hideLoading();
            loader.finishLoadMore();
            loader.finishRefresh();
            return;
        }
        // status 257 appends the loaded page, other states replace the whole list
        if (loader.getStatus() == 256) {
            loader.finishRefresh();
        }
        else if(loader.getStatus() == 257){
            loader.finishLoadMore();
            adapter.addItems(entities);
            return;
        }
        // Reached for status 256 and for any status other than 257; the new list replaces every
        // row.
        hideLoading();
        adapter.replaceItems(entities);

    }
}
