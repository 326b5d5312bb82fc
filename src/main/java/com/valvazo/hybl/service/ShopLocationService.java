/*
 * Shows a user position and shop markers on a Tencent map, gets a one-shot device location, and
 * hands routes to external map apps. The two-argument constructor binds a MapView. The map methods
 * initMapView, setMapCenter and addShopListMarker use the bound map, which the one-argument
 * constructor leaves null. getCurrentPosition checks the permission, then requests updates and
 * removes its listener after the first result, reporting a LatLng or null through
 * LocationCallBack. Distances arrive as strings in km and are shown in metres below 1 km.
 */
package com.valvazo.hybl.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.CustomToast;
import com.valvazo.hybl.entity.bean.ShopInfo;
import com.valvazo.hybl.util.NetUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ShopLocationService {
	
	public static final String TAG = ShopLocationService.class.getSimpleName();
	
	private static final String MAP_PACKAGE_AMAP = "com.autonavi.minimap"; // 高德地图
	private static final String MAP_PACKAGE_BAIDU = "com.baidu.BaiduMap"; // 百度地图
	private static final String MAP_PACKAGE_TENCENTMAP = "com.tencent.tencentmap"; // 腾讯地图
	/**
	 * Toast text shown by checkHaveMapAPP when none of the packages in mMapList is installed.
	 */
	private String errorMessage = "您还未安装地图应用";
	
	private Context mContext;
	private MapView mMapView;
	private TencentMap mTencentMap;
	private TencentLocationManager mLocationManager;
	private TencentLocationRequest mLocationRequest;
	/**
	 * Created by the first setMapCenter call and moved on later calls, so one marker and one
	 * circle track the user position.
	 */
	private Marker mLocationMarker;
	private Circle mAccuracyCircle;
	/**
	 * Holds only the Amap and Baidu packages, so checkHaveMapAPP never looks for the Tencent map
	 * app.
	 */
	private ArrayList<String> mMapList;
	
	public ShopLocationService(Context context) {
		super();
		this.mContext = context;
		//初始化定位
		initLocationManager();
		//初始化导航APP包名数据集合
		initMapList();
	}
	
	public ShopLocationService(Context context, MapView mapView) {
		super();
		this.mContext = context;
		this.mMapView = mapView;
		// Every map method below draws on this TencentMap.
		this.mTencentMap = mapView.getMap();
		
		//初始化定位
		initLocationManager();
		//初始化导航APP包名数据集合
		initMapList();
	}
	
	/**
     *	初始化map界面
     */
	public void initMapView() {
        UiSettings uiSettings = mMapView.getUiSettings();
        uiSettings.setLogoPosition(1); // 设置logo位置
        uiSettings.setScaleViewPosition(0); // 设置比例尺位置
        uiSettings.setZoomGesturesEnabled(true);
        // 设置地图缩放级别
        mTencentMap.setZoom(15);
        
	}

	/**
     * 	初始化定位
     */
	private void initLocationManager() {
		mLocationManager = TencentLocationManager.getInstance(mContext);
		// Because getCurrentPosition removes its listener on the first callback, only one fix per
		// request is used despite the 500 ms interval.
		mLocationRequest = TencentLocationRequest.create()
			.setRequestLevel(0)
			.setInterval(500)
			.setAllowCache(true)
			.setAllowDirection(true);
	}
	
	/**
     * 	初始化地图应用数据集合
     */
	private void initMapList() {
		mMapList = new ArrayList<String>();
		mMapList.add(MAP_PACKAGE_AMAP);
		mMapList.add(MAP_PACKAGE_BAIDU);
	}

	public void getCurrentPosition(final LocationCallBack callBack) {
		String errorPermission = mContext.getResources().getString(R.string.lbs_location_error);
		//检查定位权限
		if (!checkLocationPermission()) {
			CustomToast.showCustomToast(mContext, errorPermission, CustomToast.eLength.SHORT);
			callBack.onRequestComplete(null);
		} else {
		   // 执行定位一次
			 mLocationManager.requestLocationUpdates(mLocationRequest, new TencentLocationListener() {
			        @Override
			        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
			            // Any nonzero error code is reported to the callback as null.
			            if (error == 0) {
			            	//获取定位经纬度
			            	double latitude = tencentLocation.getLatitude();
			    			double longitude = tencentLocation.getLongitude();
			    			//停止定位
			    			mLocationManager.removeUpdates(this);
			    			callBack.onRequestComplete(new LatLng(latitude, longitude));
			            } else {
			                //停止定位
			    			mLocationManager.removeUpdates(this);
			    			callBack.onRequestComplete(null);
			            }
			        }
	
					@Override
					public void onStatusUpdate(String name, int status, String descp) {
						return;
					}
			    });
		}
	}

	public boolean checkLocationServiceAvailable() {
		boolean isAvailable = false;
		Context context = AppApplication.getApp().getApplicationContext();
		// Both the network and GPS must be on; if either is off, a toast is shown and false is
		// returned.
		if (!(NetUtils.isNetworkAvailable(context) && NetUtils.isGpsEnabled(context))) {
			String errorMessage = mContext.getString(R.string.shop_lbs_tips);
			CustomToast.showCustomToast(mContext, errorMessage, CustomToast.eLength.SHORT);
			isAvailable = false;
		} else {
			isAvailable = true;
		}
		return isAvailable;
	}
	
	/**
	 * Starts as true, so it reports granted below Android M and also when the package lookup
	 * fails. On M and above, an app targeting M or later uses Context.checkSelfPermission. Older
	 * targets use PermissionChecker, which also reflects app-op state.
	 */
	public boolean checkLocationPermission(){
		boolean checked = true;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			int targetSdkVersion = info.applicationInfo.targetSdkVersion;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (targetSdkVersion >= Build.VERSION_CODES.M) {
					if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
						checked = true;
					} else {
						checked = false;
					}
				} else {
					if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						checked = true;
					} else {
						checked = false;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return checked;
	}
	
	/**
	 * 地图初始化
	 */
	public void setMapCenter(LatLng latLngLocation) {
		//设置地图的中心点，中心点移动并不需要有动画
		mTencentMap.setCenter(latLngLocation);
        // 获取颜色
        int fillColor = ContextCompat.getColor(mContext, R.color.shop_circle_fill);
        // No TencentLocation is passed to addAccuracyCircle below, so the circle drawn here always
        // uses the default radius of 1000.
        int strokeColor = ContextCompat.getColor(mContext, R.color.shop_circle_stroke);
        // 设置地图精度圈
        addAccuracyCircle(null, latLngLocation, fillColor, strokeColor);
        // 设置地图位置图标
        addLocationMarker(latLngLocation);
	}

	/**
     * 添加精度圆圈
     * @param location
     * @param latLng
     */
    private void addAccuracyCircle(TencentLocation location, LatLng latLng, int fillColor, int strokeColor) {
        // Default radius when no location is given; otherwise the location's reported accuracy is
        // used.
        double accuracy = 1000;
        if (location != null) {
            accuracy = location.getAccuracy();
        }
        // The circle is created once, so fillColor and strokeColor take effect only on the first
        // call; later calls move and resize the circle but keep its colours.
        if (mAccuracyCircle == null) {
            mAccuracyCircle = mTencentMap.addCircle(
                    new CircleOptions()
                            .center(latLng)
                            .radius(accuracy)
                            .fillColor(fillColor)
                            .strokeColor(strokeColor)
                            .strokeWidth(3));

        } else {
            mAccuracyCircle.setCenter(latLng);
            mAccuracyCircle.setRadius(accuracy);
        }
    }
    
    /**
     * 添加图标
     * @param latLng
     */
    private void addLocationMarker(LatLng latLng) {
        // Same reuse as the circle: the icon is set on creation and later calls only change the
        // position.
        if (mLocationMarker == null) {
        	mLocationMarker = mTencentMap.addMarker(new MarkerOptions()
        			.position(latLng)
        			.icon(BitmapDescriptorFactory.fromResource(R.mipmap.mark_location)));
        } else {
            mLocationMarker.setPosition(latLng);
        }
    }

	public void addShopListMarker(ArrayList<ShopInfo> dataList) {
		// Shops with an empty latitude or longitude are skipped, and non-numeric text makes
		// Double.parseDouble throw. Each call adds new markers without removing earlier ones.
		for (ShopInfo item : dataList) {
			if (!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude())) {
				double markerLatitude = Double.parseDouble(item.getLatitude());
				double markerLongitude = Double.parseDouble(item.getLongitude());
				LatLng itemLocation = new LatLng(markerLatitude, markerLongitude);
				mTencentMap.addMarker(new MarkerOptions()
						.position(itemLocation)
						.title(item.getShpname())
						.anchor(0.5f,0.5f)
						.icon(BitmapDescriptorFactory.defaultMarker())
						.draggable(true));
			}
		}
	}
	
	/**
	 * 高德地图
	 * @param item
	 * @param latLng
	 */
	public void naviByGaodeMap(ShopInfo item, LatLng latLng) {
		StringBuffer buff = new StringBuffer();  
		// The start is the user position labelled with the shop name, and the end is the shop
		// coordinates labelled with its address. The labels are URL-encoded.
		buff.append("amapuri://route/plan/")  
			.append("?sid=BGVIS1")  
			.append("&slat=" + latLng.getLatitude())  
			.append("&slon=" + latLng.getLongitude())  
			.append("&sname=" + Uri.encode(item.getShpname()))  
			.append("&did=BGVIS2")  
			.append("&dlat=" + item.getLatitude())  
			.append("&dlon=" + item.getLongitude())  
			.append("&dname=" + Uri.encode(item.getAddr()))  
			.append("&t=" + "2"); 
		
		Uri uri = Uri.parse(buff.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		
		// setPackage limits the intent to this one app. checkHaveMapAPP only tells whether Amap or
		// Baidu is installed, not which one.
		intent.setPackage(MAP_PACKAGE_AMAP); 
		mContext.startActivity(intent);
		
	}

	/**
	 * 百度地图
	 * @param item
	 * @param latLng
	 */
	public void naviByBaiduMap(ShopInfo item, LatLng latLng) {
		StringBuffer buff = new StringBuffer();  
        // As with Amap, the origin is labelled with the shop name at the user's coordinates and
        // the destination with the shop address at the shop's coordinates, in walking mode.
        buff.append("baidumap://map/direction")             // 协议头  
            .append("?origin=" + "name:"+ Uri.encode(item .getShpname())+"|latlng:"+ latLng.getLatitude() + "," + latLng.getLongitude())                   // 起点  
            .append("&destination=" + "name:"+ Uri.encode(item .getAddr())+ "|latlng:"+ item .getLatitude() + "," + item.getLongitude())                // 终点  
            .append("&mode=" + "walking");
        Uri uri = Uri.parse(buff.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		intent.setPackage(MAP_PACKAGE_BAIDU);
		mContext.startActivity(intent);
		
	}
	
	/**
	 * 腾讯交通导航
	 */
	public void naviByTencentMap(ShopInfo item, LatLng latLng) {
		StringBuffer buff = new StringBuffer();  
        // Walking route with the same labels as the other apps, plus the app name as referer.
        buff.append("qqmap://map/routeplan")  
            .append("?type=" + "walk")  
            .append("&from=" + Uri.encode(item .getShpname()))  
            .append("&fromcoord=" + latLng.getLatitude()+","+latLng.getLongitude())  
            .append("&to=" + Uri.encode(item .getAddr()))  
            .append("&tocoord=" + item .getLatitude()+","+item.getLongitude())
            .append("&referer=" + mContext.getResources().getString(R.string.app_name));  
        Uri uri = Uri.parse(buff.toString());  
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(MAP_PACKAGE_TENCENTMAP);
        mContext.startActivity(intent);
	}
	
	/**
	 * Returns true as soon as one listed package is found; if none is found, it shows errorMessage
	 * and returns false.
	 */
	public boolean checkHaveMapAPP(){
		boolean isHaved = true;
		for(String item : mMapList) {
			isHaved = isPackageInstalled(item);
			if (isHaved) {
				return isHaved;
			}
		}
		CustomToast.showCustomToast(mContext, errorMessage, CustomToast.eLength.SHORT);
		return false;
	}
	
	private boolean isPackageInstalled(String packageName) {
		// Fetches every installed package on each call and then checks for an exact name match.
		List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
		ArrayList<String> packageNames = new ArrayList<String>();
		if(packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);
	}
	
	/**
	 * @return note:设置门店与用户位置距离
	 */
	public String getDistanceText(String strDistance) {
		// Examples: "0.2567" gives 256.7 and then "257m", "12.34" gives "12.3km", "100" gives
		// "100.0km", and "150" gives "> 100km". Zero, negative or empty input returns an empty
		// string.
		String options = "";
		double doubleDistance = getDistanceNumber(strDistance);

		if (0 < doubleDistance && doubleDistance < 1) {
			String unit = "m";
			String distanceString = roundNumber(doubleDistance * 1000, 0);
			options = distanceString + unit;
		} else if (1 <= doubleDistance && doubleDistance <= 100) {
			String unit = "km";
			String distanceString = roundNumber(doubleDistance, 1);
			options = distanceString + unit;
		} else if (doubleDistance > 100) {
			String unit = "km";
			String distanceString = "> 100";
			options = distanceString + unit;
		}
		return options;
	}
	/**
	 * @return note:距离转换成浮点类型
	 */
	public double getDistanceNumber(String strDistance) {
		double distanceNumber;
		// Null or empty text becomes 0, which getDistanceText turns into an empty string;
		// non-numeric text throws NumberFormatException.
		if (TextUtils.isEmpty(strDistance)) {
			distanceNumber = 0d;
		} else {
			distanceNumber = Double.parseDouble(strDistance);
		}
		return distanceNumber;
	}
	/**
	 * @return note:四舍五入保留指定位数小数
	 */
	private String roundNumber(double value, int newScale) {
		// new BigDecimal(double) keeps the exact binary value, so 1.15, stored just below 1.15,
		// rounds HALF_UP to "1.1" rather than "1.2".
		BigDecimal bigDecimal = new BigDecimal(value);
		return bigDecimal.setScale(newScale, RoundingMode.HALF_UP).toString();
	}
	
	public interface LocationCallBack {
        /**
         * Receives null when the permission is missing or the location request reports an error.
         */
        void onRequestComplete(LatLng latLng);
    }
	
}
