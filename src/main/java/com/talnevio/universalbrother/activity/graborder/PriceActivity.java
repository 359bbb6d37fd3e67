/*
 * Builds the repair quote screen, where the user enters a labor cost, optional material and
 * surcharge rows, a remark and photos, then submits the quote. initPage reads the order from the
 * intent and fetches the repair category tree into static lists. It then sets up the photo grid
 * and either reloads a saved quote or starts each fee list with one blank row. Photos arrive from
 * the TakePhoto library in takeSuccess, show from local paths and upload one at a time; picUrls
 * ties each shown path to its server URL, and uploadedPicUrls keeps the URLs that submit joins. On
 * a successful submit, resultHandler opens ShowPrice_, and its reply in onActivityResult closes
 * this screen.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.PriceMaterialAdapter;
import com.talnevio.universalbrother.bean.Material;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.SurchargeAdapter;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TakeResultListener to receive picked photos, and InvokeListener so the TakePhoto
 * proxy can ask this screen for runtime permissions before a pick runs.
 */
public class PriceActivity extends Activity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * The setup methods dereference these view fields, so they must be assigned before initPage
     * runs.
     */
    Topbar topbar;
    TextView hasMaterialText;
    EditText quoteDetailsEdit;
    CheckBox materialCheck;
    CheckBox surchargeCheck;
    RecyclerView materialList;
    RecyclerView surchargeList;
    RecyclerView pictureList;
    TextView hasSurchargeText;
    LinearLayout sectionLayout;
    LinearLayout materialSection;
    TextView materialHeader;
    TextView surchargeHeader;
    EditText laborCostEdit;
    TextView repairTypeText;
    TextView repairSubTypeText;
    TextView repairLeafText;
    TextView orderNumberText;
    TextView priceDisplayText;
    TextView charCountText;

    /**
     * Order passed in the intent under "order". Its onum, rid and orderId feed the header, the
     * category request and the quote load and submit requests, so it must be read before any of
     * those run.
     */
    OrderInfo orderInfo;
    /**
     * Rows backing the material adapter. Adapter callbacks write edits into these objects by
     * position, and a single blank row stands for no materials.
     */
    private ArrayList<Material> materials = new ArrayList<>();
    /**
     * Surcharge rows, kept under the same rules as materials.
     */
    private ArrayList<Material> surcharges = new ArrayList<>();
    /**
     * Server URLs of photos in upload order, which submit joins with ";". An entry is added when
     * an upload succeeds or a saved quote loads, and removed when its tile is deleted.
     */
    private ArrayList<String> uploadedPicUrls = new ArrayList<>();
    /**
     * Maps each shown path to its server URL, keyed by String identity so two tiles with equal
     * paths stay separate entries. The delete handler looks up the exact String object removed
     * from picturePaths, and a null value marks an upload still in flight.
     */
    private Map<String, String> picUrls = new IdentityHashMap<>();
    Dialog pictureDialog;
    private com.zhy.adapter.recyclerview.CommonAdapter<String> pictureAdapter;
    /**
     * Tile sources for the grid, either local paths or absolute URLs, ending in one placeholder
     * entry that renders as the add tile; real pictures sit at positions 0 to size-2.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * Counts the placeholder too, so the add tile shows at sizes 1 to 3 and hides at size 4, which
     * allows three pictures from the picker.
     */
    private int maxPictures = 4;
    /**
     * Compressed file of the last taken photo; uploadPhoto sends this file.
     */
    private String currentPicPath;
    private String lastUploadedUrl = null;
    private PriceMaterialAdapter materialAdapter;
    private SurchargeAdapter surchargeAdapter;
    /**
     * Category tree filled by loadRepairTypes, each entry holding fRid, name and checked as
     * strings. The lists hold every top-level item, the children of the checked top item, and the
     * children of the checked second-level item. Being static, they outlive this instance and are
     * reset in initOrderFields.
     */
    public static ArrayList<Map<String, String>> topLevelItems, midLevelItems, lowLevelItems;
    /**
     * Selection found in the category tree. selectedLevelType becomes "12" when a top item is
     * checked and "1" when a checked second-level item is also found; the two rids belong to the
     * checked top and third-level items.
     */
    public static String selectedLevelType = "", selectedTopRid = "", selectedLeafRid = "";
    private String storageDir;
    /**
     * Slide-in and slide-out animations shared by both fee lists, created in initPictureGrid.
     */
    private TranslateAnimation showAnimation, hideAnimation;
    private LinearLayoutManager linearLayoutManager;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * The quote fields below hold values parsed in loadQuote so that the UI runnable it posts can
     * read them.
     */
    private String quoteDetails = null;
    private String quoteUrl = null;
    private String totalCost = null;
    private String[] quoteUrls = null;
    /**
     * Built on the thread that creates the activity. Any message opens ShowPrice_ with the order
     * under request code 0, and the reply is handled in onActivityResult. loadQuote also posts
     * runnables here, and those run without reaching handleMessage.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(PriceActivity.this, ShowPrice_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orderInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    };

    //点击事件：图片加号
    private void showPhotoPicker(final int n) {
        // Opens a bottom sheet with camera, gallery and cancel options. n is the add tile's
        // position and names the camera output file; for example, n 2 writes price2.png under
        // storageDir.
        View view = View.inflate(this, R.layout.alert_dialog, null);
        //选取照片对话框
        pictureDialog = new Dialog(this, R.style.MyDialogStyleBottom);
        // A tap outside the sheet does not close it; the three options each dismiss it.
        pictureDialog.setCanceledOnTouchOutside(false);
        pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureDialog.getWindow().setGravity(Gravity.BOTTOM);
        pictureDialog.setContentView(view);
        pictureDialog.show();

        LinearLayout camerall = (LinearLayout) view.findViewById(R.id.camerall);
        LinearLayout galleryll = (LinearLayout) view.findViewById(R.id.galleryll);
        TextView quxiaobt = (TextView) view.findViewById(R.id.quxiaobt);
        camerall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compression is switched on before each pick, because takeSuccess uploads only
                // when a compressed path comes back.
                configureCompression();
                File file = new File(storageDir + "/price" + n + ".png");
                // Any older capture under this name is removed so the camera writes a fresh file.
                if (file.exists()) {
                    file.delete();
                }
                Uri imageUri = Uri.fromFile(file);
                takePhoto.onPickFromCapture(imageUri);
                dismissPhotoDialog();
            }
        });
        galleryll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    configureCompression();
                    takePhoto.onPickFromGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissPhotoDialog();
                }
            }
        });
        quxiaobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhotoDialog();
            }
        });
    }

    /**
     * Builds a new material adapter over the shared list, first appending a blank row when b is
     * true. Callers run it again after replacing the list's content, so the listeners below always
     * belong to the current adapter.
     */
    private void setupMaterialList(boolean b) {
        if (b) {
            Log.e("PriceActivity", "添加过了");
            Material material = new Material();
            materials.add(material);
        }
        materialAdapter = new PriceMaterialAdapter(this, materials);
        materialAdapter.setPriceChangeListener(new PriceMaterialAdapter.OnPriceChangeListener() {
            @Override
            public void onPriceChange(int n, String price) {
                Log.e("ss", price + "价格位置" + n);
                materials.get(n).setPrice(price);
            }
        });
        materialAdapter.setChargeChangeListener(new PriceMaterialAdapter.OnChargeChangeListener() {
            @Override
            public void onChargeChange(int n, String charge) {
                Log.e("材料费回调", charge + "内容位置" + n);
                materials.get(n).setName(charge);
            }
        });
        materialAdapter.setDeleteListener(new PriceMaterialAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int n) {
                // A delete tap on the only row does nothing, so the list keeps at least one row.
                if (materials.size() > 1) {
                    materials.remove(n);
                    materialAdapter.notifyItemRemoved(n);
                    // Items from n onward are rebound because their positions dropped by one; for
                    // example, deleting 1 of 4 rebinds positions 1 and 2.
                    materialAdapter.notifyItemRangeChanged(n, materials.size() - n);
                }
            }
        });
        materialList.setAdapter(materialAdapter);
    }

    /**
     * Works like setupMaterialList, but for the surcharge rows and adapter.
     */
    private void setupSurchargeList(boolean b) {
        if (b) {
            surcharges.add(new Material());
        }
        surchargeAdapter = new SurchargeAdapter(this, surcharges);
        surchargeAdapter.setNameListener(new SurchargeAdapter.OnSurchargeNameListener() {
            @Override
            public void onNameChange(int n, String name) {
                surcharges.get(n).setName(name);
            }
        });
        surchargeAdapter.setPriceListener(new SurchargeAdapter.OnSurchargePriceListener() {
            @Override
            public void onPriceChange(int n, String price) {
                surcharges.get(n).setPrice(price);
            }
        });
        surchargeAdapter.setRemoveListener(new SurchargeAdapter.OnSurchargeRemoveListener() {
            @Override
            public void onRemove(int n) {
                // As with materials, the surcharge list keeps at least one row.
                if (surcharges.size() > 1) {
                    surcharges.remove(n);
                    surchargeAdapter.notifyItemRemoved(n);
                    surchargeAdapter.notifyItemRangeChanged(n, surcharges.size() - n);
                }
            }
        });
        surchargeList.setAdapter(surchargeAdapter);
    }

    /**
     * Resets the three static category lists before loadRepairTypes fills them, shows the order
     * number and restricts the labor cost input.
     */
    private void initOrderFields() {
        topLevelItems = new ArrayList<>();
        midLevelItems = new ArrayList<>();
        lowLevelItems = new ArrayList<>();
        orderNumberText.setText(orderInfo.onum);
        laborCostEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        CommonUtils.limitDecimalInput(laborCostEdit);
        CommonUtils.blockSpaceInput(laborCostEdit);
    }

    /**
     * Requests the category tree for the order's rid and city, then walks at most three levels,
     * descending only into checked items.
     */
    private void loadRepairTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "repair/initRepairList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("rid", orderInfo.rid);
        System.out.println(params.toString());
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray jsonArray) {
                try {
                    Log.e("PriceActivity", jsonObject.toString());
                    JSONObject repair = jsonObject.getJSONObject("repair");
                    String mid = repair.optString("sid");
                    JSONArray data = jsonObject.getJSONArray("list");
                    Log.e("测试1", data.toString());
                    // Every top-level item goes into topLevelItems. Only the first checked one
                    // found while repairTypeText is still empty is shown and descended into.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject parent = data.getJSONObject(i);
                        Log.e("测试2", parent.toString());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("fRid", parent.optString("rid"));
                        map.put("name", parent.optString("name"));
                        map.put("checked", parent.optString("checked"));
                        topLevelItems.add(map);
                        // Testing the shown text instead of a flag means a later checked item at
                        // the same level is listed but not selected.
                        if (repairTypeText.getText().toString().length() == 0) {
                            if (parent.optBoolean("checked")) {
                                selectedLevelType = "12";
                                selectedTopRid = parent.optString("rid");
                                Log.e("测试3", parent.optString("name"));
                                repairTypeText.setText(parent.optString("name"));
                                JSONArray data2 = parent.getJSONArray("children");
                                // midLevelItems is filled only from the selected top item's
                                // children.
                                for (int j = 0; j < data2.length(); j++) {
                                    JSONObject child = data2.getJSONObject(j);
                                    HashMap<String, String> map2 = new HashMap<>();
                                    map2.put("fRid", child.optString("rid"));
                                    map2.put("name", child.optString("name"));
                                    map2.put("checked", child.optString("checked"));
                                    midLevelItems.add(map2);
                                    if (repairSubTypeText.getText().toString().length() == 0) {
                                        if (child.optBoolean("checked")) {
                                            // A checked second-level item replaces the level type
                                            // set for the top item.
                                            selectedLevelType = "1";
                                            repairSubTypeText.setText(child.optString("name"));
                                            JSONArray data3 = child.getJSONArray("children");
                                            // lowLevelItems is filled only from the selected
                                            // second-level item's children.
                                            for (int l = 0; l < data3.length(); l++) {
                                                JSONObject leaf = data3.getJSONObject(l);
                                                HashMap<String, String> map3 = new HashMap<>();
                                                map3.put("fRid", leaf.optString("rid"));
                                                map3.put("name", leaf.optString("name"));
                                                map3.put("checked", leaf.optString("checked"));
                                                lowLevelItems.add(map3);
                                                if (repairLeafText.getText().toString().length() == 0) {
                                                    if (leaf.optBoolean("checked")) {
                                                        selectedLeafRid = leaf.optString("rid");
                                                        Log.e("sss", "三级" + selectedLeafRid);
                                                        repairLeafText.setText(leaf.optString("name"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error stops the walk and leaves whatever was already added in the
                    // lists and texts.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ties each fee switch to its list. Checking shows the list with a slide-in. Unchecking resets
     * the list to one blank row, rebuilds its adapter and hides it, so rows entered earlier are
     * not submitted.
     */
    private void bindToggleListeners() {
        materialCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hasMaterialText.setText("有");
                    materialList.startAnimation(showAnimation);
                    materialList.setVisibility(View.VISIBLE);
                    materialHeader.setVisibility(View.VISIBLE);
                } else {
                    materials.clear();
                    materials.add(new Material());
                    // While no material adapter exists yet, the rebuild is skipped; the next
                    // setupMaterialList call picks up the reset row.
                    if (materialAdapter != null) {
                        setupMaterialList(false);
                    }
                    hasMaterialText.setText("无");
                    materialList.startAnimation(hideAnimation);
                    materialList.setVisibility(View.GONE);
                    materialHeader.setVisibility(View.GONE);
                }
            }
        });
        surchargeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hasSurchargeText.setText("有");
                    surchargeList.startAnimation(showAnimation);
                    surchargeList.setVisibility(View.VISIBLE);
                    surchargeHeader.setVisibility(View.VISIBLE);
                } else {
                    surcharges.clear();
                    surcharges.add(new Material());
                    // The surcharge adapter is rebuilt on every uncheck, with no check for an
                    // existing adapter.
                    setupSurchargeList(false);
                    hasSurchargeText.setText("无");
                    surchargeList.startAnimation(hideAnimation);
                    surchargeList.setVisibility(View.GONE);
                    surchargeHeader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Prepares photo storage, the fee list animations and layouts, and the picture grid. It then
     * fills the fee lists from a saved quote or with blank rows.
     */
    private void initPictureGrid() {
        storageDir = Environment.getExternalStorageDirectory().getPath();
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Slides from one view height above into place over 500 ms; hideAnimation runs the same
        // path in reverse.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(500);
        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        hideAnimation.setDuration(500);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Material rows are laid out from the bottom, which keeps the newest row in view.
        linearLayoutManager.setStackFromEnd(true);
        materialList.setLayoutManager(linearLayoutManager);
        surchargeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Placeholder that becomes the add tile; it stays last because every insert goes before
        // it.
        picturePaths.add("null");
        pictureAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(this, R.layout.rvitem_phone, picturePaths) {
            @Override
            protected void convert(ViewHolder holder, String t, final int p) {
                // The last position is the add tile. Other tiles load their picture at 104x104
                // with both caches off, so a recaptured file reusing a name shows its new content.
                if (picturePaths.size() - 1 == p) {
                    holder.setImageResource(R.id.price_picture, R.drawable.price_add_picture);
                    holder.setVisible(R.id.price_picture, true);
                    holder.setVisible(R.id.price_picture_delete, false);
                    // With four entries the add tile is hidden, capping picked pictures at three.
                    if (picturePaths.size() == maxPictures) {
                        holder.setVisible(R.id.price_picture, false);
                    }
                } else {
                    holder.setVisible(R.id.price_picture, true);
                    holder.setVisible(R.id.price_picture_delete, true);
                    ImageView imageView = (ImageView) holder.getView(R.id.price_picture);
                    Glide.with(PriceActivity.this).load(picturePaths.get(p)).asBitmap().centerCrop().skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).override(104, 104).into(imageView);
                }
                holder.setOnClickListener(R.id.price_picture, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // p is captured when the tile is bound, which is why inserts and deletes
                        // rebind every item after them.
                        if (picturePaths.size() - 1 == p) {
                            showPhotoPicker(p);
                        } else {
                            // Other tiles open the full picture list at this tile's position.
                            Intent intent = new Intent(PriceActivity.this, PrivePictureActivity.class);
                            intent.putStringArrayListExtra("PICTURE", picturePaths);
                            intent.putExtra("POSITION", p);
                            startActivity(intent);
                        }
                    }
                });
                holder.setOnClickListener(R.id.price_picture_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tile, then its server URL. If the upload is still in flight,
                        // the URL is null and nothing leaves uploadedPicUrls; the later reply is
                        // then dropped because the key is gone.
                        String removed = picturePaths.remove(p);
                        pictureAdapter.notifyItemRemoved(p);
                        pictureAdapter.notifyItemRangeChanged(p, picturePaths.size() - p);
                        uploadedPicUrls.remove(picUrls.remove(removed));
                    }
                });
            }
        };
        // Pictures are shown in a three-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        pictureList.setLayoutManager(layoutManager);
        pictureList.setAdapter(pictureAdapter);
        //初始化页面需要判断如果是保存过来的 则发起保存获取填充数据请求 如果没有保存则添加空项目进列表
        if (getIntent().getStringExtra("SAVE") != null && "save".equals(getIntent().getStringExtra("SAVE"))) {
            loadQuote();
        } else {
            setupMaterialList(true);
            setupSurchargeList(true);
        }
    }

    /**
     * Uploads the compressed file of the newest photo as the multipart field "file" and records
     * the returned URL against the tile shown for it.
     */
    private void uploadPhoto() {
        File file = new File(currentPicPath);
        String fileName = file.getName();
        // The newest picture sits just before the add tile; for example, with [a, b, add] this is
        // b. takeSuccess inserts it there right before calling this method.
        final String shownPath = picturePaths.get(picturePaths.size() - 2);
        // A null entry reserves the key so that a reply arriving after the tile was deleted is
        // ignored.
        picUrls.put(shownPath, null);
        OkHttpUtils.post().addFile("file", fileName, file)
                .url("http://203.0.113.10:8080/app/merdiversify/uploadImg.action")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // After a failure the tile stays visible but its URL is never added, so submit
                // leaves it out.
                CommonUtils.showToast(PriceActivity.this, "上传失败，请重新尝试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When result is "true", data holds the server URL, which is kept only if the
                    // tile still exists.
                    if ("true".equals(jsonObject.getString("result"))) {
                        lastUploadedUrl = jsonObject.getString("data");
                        if (picUrls.containsKey(shownPath)) {
                            picUrls.put(shownPath, lastUploadedUrl);
                            uploadedPicUrls.add(lastUploadedUrl);
                        }
                    } else {
                        CommonUtils.showToast(PriceActivity.this, "上传失败，请重新尝试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void configureCompression() {
        // Limits compressed output to 50*1024 = 51200 bytes and 800 pixels.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);//设置为需要压缩
    }

    /**
     * Loads the saved quote for the order and restores the labor cost, remark, pictures and fee
     * rows.
     */
    private void loadQuote() {
        OkHttpUtils.post().url("http://203.0.113.10:8080/app/access.action?methodName=merdiversify/qoi.action").addParams("cityName", AppConfig.cityCode).addParams("oid", orderInfo.orderId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(PriceActivity.this, getResources().getString(R.string.noNet));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("PriceActivity", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("true".equals(jsonObject.getString("result"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        totalCost = data.getString("cost");
                        quoteUrl = data.optString("quoteUrl");
                        quoteDetails = data.optString("quoteDetails");
                        // quoteUrl holds server paths separated by ";"; for example, "x.png;y.png"
                        // yields two tiles before the add tile. Each tile shows the path made
                        // absolute when needed. The raw value goes into picUrls and
                        // uploadedPicUrls, so a resubmit sends the same strings.
                        if (!TextUtils.isEmpty(quoteUrl) && !"".equals(quoteUrl)) {
                            quoteUrls = quoteUrl.split(";");
                            Log.e("PriceActivity", quoteUrls.toString() + "展示图片地址");
                            for (int i = 0; i < quoteUrls.length; i++) {
                                String shown = quoteUrls[i].contains("http://203.0.113.10:8080/app/") ? quoteUrls[i] : "http://203.0.113.10:8080/app/" + quoteUrls[i];
                                picturePaths.add(picturePaths.size() - 1, shown);
                                picUrls.put(shown, quoteUrls[i]);
                                uploadedPicUrls.add(quoteUrls[i]);
                            }
                        }
                        String costMaterialDetails = data.getString("costMaterialDetails");
                        String surchargeDetails = data.getString("surchargeDetails");
                        Log.e("PriceActivity", JSON.parseArray(costMaterialDetails).toString());
                        JSONArray jsonArray = new JSONArray(costMaterialDetails);
                        JSONArray jsonArray1 = new JSONArray(surchargeDetails);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Saved rows lacking a name or a price are dropped.
                            if (!TextUtils.isEmpty(jsonObject1.optString("name")) && !TextUtils.isEmpty(jsonObject1.optString("price"))) {
                                Material material = new Material();
                                material.setName(jsonObject1.getString("name"));
                                material.setPrice(jsonObject1.getString("price"));
                                materials.add(material);
                            }
                        }
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            if (!TextUtils.isEmpty(jsonObject1.optString("name")) && !TextUtils.isEmpty(jsonObject1.optString("price"))) {
                                Material material = new Material();
                                material.setName(jsonObject1.getString("name"));
                                material.setPrice(jsonObject1.getString("price"));
                                surcharges.add(material);
                            }
                        }
                        // Views are updated in a runnable posted to resultHandler, after all lists
                        // are filled.
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(quoteDetails)) {
                                    quoteDetailsEdit.setText(quoteDetails);
                                }
                                if (null != quoteUrls && !TextUtils.isEmpty(quoteUrl)) {
                                    pictureAdapter.notifyDataSetChanged();
                                }
                                laborCostEdit.setText(totalCost);
                                // With saved rows the switch is checked, and its listener runs the
                                // slide-in. Without saved rows, one blank row is added so the list
                                // is not empty.
                                if (materials.size() > 0) {
                                    setupMaterialList(false);
                                    materialCheck.setChecked(true);
                                    materialList.setVisibility(View.VISIBLE);
                                    materialHeader.setVisibility(View.VISIBLE);
                                } else {
                                    setupMaterialList(true);
                                }
                                if (surcharges.size() > 0) {
                                    setupSurchargeList(false);
                                    surchargeCheck.setChecked(true);
                                    surchargeList.setVisibility(View.VISIBLE);
                                    surchargeHeader.setVisibility(View.VISIBLE);
                                } else {
                                    setupSurchargeList(true);
                                }
                            }
                        });
                    } else {
                        // When result is not "true", the server's resultMsg is shown instead.
                        CommonUtils.showToast(PriceActivity.this, jsonObject.getString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Call order matters. orderInfo must be read before anything uses it, and initOrderFields
     * resets the static lists that loadRepairTypes fills. initPictureGrid creates the animations
     * that the toggle listeners play.
     */
    void initPage() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, "维修详情");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        initOrderFields();
        loadRepairTypes();
        initPictureGrid();
        bindToggleListeners();
    }

    /**
     * Inserts m at n, then rebinds from n to the end so later rows are redrawn at their new
     * positions; for example, inserting at 2 into two rows rebinds only position 2.
     */
    public void insertMaterial(int n, Material m) {
        materials.add(n, m);
        materialAdapter.notifyItemInserted(n);
        materialAdapter.notifyItemRangeChanged(n, materials.size() - n);
    }

    /**
     * Focuses the remark box, opens the soft keyboard and keeps a counter of the length against
     * 200. The counter turns red above 190; for example, 195 characters show 195/200 in red.
     */
    void setupRemarkInput() {
        quoteDetailsEdit.setFocusable(true);
        quoteDetailsEdit.setFocusableInTouchMode(true);
        quoteDetailsEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        quoteDetailsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    quoteDetailsEdit.setCursorVisible(true);

                    if (s.length() > 190) {
                        charCountText.setTextColor(Color.RED);
                    } else {
                        charCountText.setTextColor(Color.BLACK);
                    }
                    charCountText.setText(s.length() + "/" + "200");

                } else {
                    // Clearing the text resets the counter to 0/200.
                    charCountText.setText(s.length() + "/" + "200");
                }
            }
        });

    }

    /**
     * Inserts a surcharge row at n with the same rebinding as insertMaterial.
     */
    public void insertSurcharge(int n, Material m) {
        surcharges.add(n, m);
        surchargeAdapter.notifyItemInserted(n);
        surchargeAdapter.notifyItemRangeChanged(n, surcharges.size() - n);
    }

    /**
     * Lazily creates TakePhoto wrapped by the library's invocation handler, which checks
     * permissions through invoke before a pick runs. onCreate calls this first, so the instance
     * exists for every later use.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Appends a blank row while there are fewer than five; for example, at four rows a fifth is
     * added, and at five the toast appears instead.
     */
    void addMaterial() {
        if (materials.size() < 5) {
            insertMaterial(materials.size(), new Material());
        } else {
            CommonUtils.showToast(this, "最多添加5项材料费！");
        }
    }

    /**
     * Applies the same five-row cap to surcharges.
     */
    void addSurcharge() {
        if (surcharges.size() < 5) {
            insertSurcharge(surcharges.size(), new Material());
        } else {
            CommonUtils.showToast(this, "最多添加5项附加费！");
        }
    }

    /**
     * Does nothing before the sheet has first been created.
     */
    public void dismissPhotoDialog() {
        if (pictureDialog != null) {
            pictureDialog.dismiss();
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the check has to wait for the user, the call is stored so
        // onRequestPermissionsResult can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    //接收拍照及报价页面的返回回调
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first so it can finish camera and gallery picks. Request
        // code 0 is the price screen opened by resultHandler.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // In both branches this screen closes with RESULT_CANCELED; when the price screen
                // returned a pid, it is passed back to the caller.
                if (null == data) {
                    setResult(RESULT_CANCELED);
                    finish();
                    Log.e("PriceActivity", "没有值");
                } else {
                    Log.e("PriceActivity", "有值");
                    String pid = data.getStringExtra("pid");
                    Intent intent = new Intent();
                    intent.putExtra("pid", pid);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before the activity's own onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam stored by invoke to continue or drop the pending pick.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state so a pick can complete after the activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    //拍照回调
    public void takeSuccess(TResult result) {
        // Shows the original image in a new tile just before the add tile; for example, [a, add]
        // becomes [a, b, add] with b at position 1. The compressed copy is then uploaded when
        // there is one.
        picturePaths.add(picturePaths.size() - 1, result.getImage().getOriginalPath());
        int p = picturePaths.size() - 2;
        pictureAdapter.notifyItemInserted(p);
        // Rebinding to the end moves the add tile's captured position along with the insert.
        pictureAdapter.notifyItemRangeChanged(p, picturePaths.size() - p);
        currentPicPath = result.getImage().getCompressPath();
        if (!TextUtils.isEmpty(currentPicPath)) {
            uploadPhoto();
        }
    }

    /**
     * Failed or cancelled picks leave the grid and the upload lists unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    /**
     * Validates the fee rows and labor cost, totals the fees and posts the quote. The first failed
     * check shows a toast and stops.
     */
    void submit() {
        // A single row may be fully blank, meaning none, but not half filled. With more rows, each
        // row needs both a name and a price.
        if (materials.size() == 1) {
            if (!TextUtils.isEmpty(materials.get(0).getName()) && TextUtils.isEmpty(materials.get(0).getPrice())) {
                CommonUtils.showToast(this, "请输入材料费价格");
                return;
            } else if (!TextUtils.isEmpty(materials.get(0).getPrice()) && TextUtils.isEmpty(materials.get(0).getName())) {
                CommonUtils.showToast(this, "请输入材料费名称");
                return;
            }

        } else {
            for (int i = 0; i < materials.size(); i++) {
                if (TextUtils.isEmpty(materials.get(i).getName())) {
                    CommonUtils.showToast(this, "请输入材料费名称");
                    return;
                } else if (TextUtils.isEmpty(materials.get(i).getPrice())) {
                    CommonUtils.showToast(this, "请输入材料费价格");
                    return;
                }
            }
        }
        if (surcharges.size() == 1) {
            if (!TextUtils.isEmpty(surcharges.get(0).getName()) && TextUtils.isEmpty(surcharges.get(0).getPrice())) {
                CommonUtils.showToast(this, "请输入附加费价格");
                return;
            } else if (!TextUtils.isEmpty(surcharges.get(0).getPrice()) && TextUtils.isEmpty(surcharges.get(0).getName())) {
                CommonUtils.showToast(this, "请输入附加费名称");
                return;
            }

        } else {
            for (int i = 0; i < surcharges.size(); i++) {
                if (TextUtils.isEmpty(surcharges.get(i).getName())) {
                    CommonUtils.showToast(this, "请输入附加费名称");
                    return;
                } else if (TextUtils.isEmpty(surcharges.get(i).getPrice())) {
                    CommonUtils.showToast(this, "请输入附加费价格");
                    return;
                }
            }
        }
        // Labor cost must parse as a number above zero: "0" and "abc" are rejected, while "80.5"
        // passes and is sent as typed.
        String laborCost = laborCostEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(laborCost)) {
            try {
                if (Double.parseDouble(laborCost) <= 0) {
                    CommonUtils.showToast(this, "人工费不得少于0元");
                    return;
                }
            } catch (Exception ex) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }
        } else {
            CommonUtils.showToast(this, "请输入人工费");
            return;
        }

        // Details are serialized before blank prices are set to "0" below, so the sent JSON keeps
        // them as entered.
        String material1 = com.alibaba.fastjson.JSON.toJSON(materials).toString();
        String surcharges1 = com.alibaba.fastjson.JSON.toJSON(surcharges).toString();
        Log.e("PriceActivity", material1);
        //算出材料费和附加费总额
        int cost_material = 0;
        int surcharge = 0;
        // Fee prices are summed as whole numbers; for example, 30 and 20 give 50. A decimal such
        // as 12.5 fails parseInt and stops the submit.
        for (int i = 0; i < materials.size(); i++) {
            if (TextUtils.isEmpty(materials.get(i).getPrice())) {
                // A blank price counts as zero, and "0" is written into the row itself.
                materials.get(i).setPrice("0");
            }
            try {
                cost_material += Integer.parseInt(materials.get(i).getPrice());
            } catch (Exception ex) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }

        }
        for (int i = 0; i < surcharges.size(); i++) {
            if (TextUtils.isEmpty(surcharges.get(i).getPrice())) {
                surcharges.get(i).setPrice("0");
            }
            try {
                surcharge += Integer.parseInt(surcharges.get(i).getPrice());
            } catch (Exception ex) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }

        }
        //拼接以;为分隔的图片服务器地址
        String images = "";
        // Joins the URLs with ";" and none after the last, so [a, b] gives "a;b" and no photos
        // give an empty string.
        for (int i = 0; i < uploadedPicUrls.size(); i++) {
            if (i == uploadedPicUrls.size() - 1) {
                images += uploadedPicUrls.get(i);
            } else {
                images += uploadedPicUrls.get(i) + ";";
            }
        }
        Log.e("PriceActivity", material1 + "材料费" + surcharges1 + "图片地址" + images);
        // Sends labor cost, both totals, both detail arrays, the trimmed remark and the joined
        // photo URLs for this order.
        OkHttpUtils.post().url("http://203.0.113.10:8080/app/access.action?methodName=merdiversify/refQuo.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", orderInfo.orderId)
                .addParams("cost", laborCost)
                .addParams("cost_material", cost_material + "")
                .addParams("surcharge", surcharge + "")
                .addParams("costMaterialDetails", material1)
                .addParams("surchargeDetails", surcharges1)
                .addParams("quoteDetails", quoteDetailsEdit.getText().toString().trim())
                .addParams("quoteUrl", images)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(PriceActivity.this, getResources().getString(R.string.noNet));
                Log.e("PriceActivity", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("PriceActivity", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("true".equals(jsonObject.getString("result"))) {
                        // Success hands off to resultHandler, which opens the price display
                        // screen.
                        resultHandler.sendEmptyMessage(0);
                    } else {
                        CommonUtils.showToast(PriceActivity.this, jsonObject.getString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
