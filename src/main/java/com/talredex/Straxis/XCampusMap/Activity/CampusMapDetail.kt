/*
 * Shows one campus building, passed in the launching intent as "building", as a detail screen with
 * an image or letter badge, address, phone and description, above a tilted Google map with a pin
 * on it. onCreate fills the views and asks for the map asynchronously, and onMapReady later sets
 * up the camera, marker and saved map type. Because the map arrives after onCreate, setMapMode
 * only stores a choice in the mapMode preference until map is set. Header buttons go through
 * onClick: one opens a two-window popup for picking the map type, the other compares the stored
 * user position with the building.
 */
package com.talredex.Straxis.XCampusMap.Activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.straxis.groupchat.mvp.DataManager
import com.talredex.Straxis.Common.Activity.BaseFrameActivity
import com.talredex.Straxis.R
import com.talredex.Straxis.Utils.Utils
import com.talredex.Straxis.XCampusMap.Model.Building

class CampusMapDetail : BaseFrameActivity(), OnMapReadyCallback, View.OnClickListener {

    /**
     * Set only in onMapReady; setMapMode checks isInitialized before touching it.
     */
    private lateinit var map: GoogleMap
    private lateinit var building: Building
    /**
     * Falls back to 15 unless the intent supplies a "zoom" float; onMapReady uses it as the camera
     * zoom.
     */
    private var zoomLevel = 15f
    /**
     * Compared against Location.distanceBetween results, which are in metres, so 16090 m is about
     * ten miles.
     */
    private val TEN_MILES = 16090f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentPane(R.layout.xcampusmap_campusmapdetails_main)
        setActivityTitle(R.string.detailsHeading)

        // Without extras there is no building to show, so the else branch shows a toast and
        // finishes.
        if (intent.extras != null) {
            building = intent.extras!!.get("building") as Building
            zoomLevel = intent.extras!!.getFloat("zoom", 15f)

            // The map setup waits for onMapReady, so building must already be assigned above
            // before this call.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.xcampusmap_main_mapView) as SupportMapFragment
            mapFragment.getMapAsync(this)

            findViewById<View>(R.id.xcampusmap_header_map_view).setOnClickListener(this)
            findViewById<View>(R.id.xcampusmap_header_gps).apply {
                setOnClickListener(this@CampusMapDetail)
                // When the checkPermissions flag is false the GPS button stays in the layout but
                // is hidden.
                if (!this@CampusMapDetail.resources.getBoolean(R.bool.checkPermissions)) visibility = View.INVISIBLE
            }

            val imgIcon = inflatedView.findViewById<ImageView>(R.id.xcampusmap_details_image)
            val txtInitial = inflatedView.findViewById<TextView>(R.id.tvNameInitial)

            // The app icon, cropped to a circle, is shown first and also serves as Glide's
            // placeholder while the remote image loads.
            var bm = (ContextCompat.getDrawable(context, R.drawable.icon) as BitmapDrawable).bitmap
            var dr: Drawable = RoundedBitmapDrawableFactory.create(context.resources, bm).apply {
                isCircular = true
            }
            imgIcon.setImageDrawable(dr)
            imgIcon.background = null

            if (!TextUtils.isEmpty(building.imageURL)) {
                Glide.with(context as android.support.v4.app.FragmentActivity)
                        .load(building.imageURL)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(dr)
                        .into(object : BitmapImageViewTarget(imgIcon) {
                            // Replaces the default square bitmap handling so the downloaded image
                            // is also drawn as a circle.
                            override fun setResource(resource: Bitmap) {
                                dr = RoundedBitmapDrawableFactory.create(context.resources, resource).apply {
                                    isCircular = true
                                }
                                imgIcon.setImageDrawable(dr)
                                imgIcon.background = null
                            }
                        })
                imgIcon.setPadding(0, 0, 0, 0)
            } else if (TextUtils.isEmpty(building.imageURL) && !TextUtils.isEmpty(building.name)) {
                val c = building.name?.toCharArray() ?: charArrayOf()
                if (Character.isLetter(c[0])) {
                    txtInitial.visibility = View.VISIBLE
                    txtInitial.text = "" + c[0]
                    imgIcon.visibility = View.GONE
                }
            }

            findViewById<TextView>(R.id.xcampusmap_details_displayname).text = building.name
            val addr = findViewById<TextView>(R.id.xcampusmap_details_displayaddress)
            val addr1 = findViewById<TextView>(R.id.xcampusmap_details_displayaddress1)
            val addr2 = findViewById<TextView>(R.id.xcampusmap_details_displayaddress2)
            val phone = findViewById<TextView>(R.id.xcampusmap_details_displayphone)
            // With no street line the whole address fits on one line as "city state zip";
            // otherwise street, an optional second street line and the city line each get their
            // own view.
            if (TextUtils.isEmpty(building.address1)) {
                addr.text = building.city + " " + building.state + " " + building.zip
            } else {
                addr.text = building.address1
                if (!TextUtils.isEmpty(building.address2)) {
                    addr1.run {
                        visibility = View.VISIBLE
                        text = building.address2
                    }
                }
                addr2.run {
                    visibility = View.VISIBLE
                    text = building.city + " " + building.state + " " + building.zip
                }
            }
            // Tapping the address hands the location to an external map app via goToMapView.
            findViewById<RelativeLayout>(R.id.xcampusmap_details_addresslayout).setOnClickListener {
                goToMapView()
            }

            if (!TextUtils.isEmpty(building.phone)) {
                val phoneLayout = findViewById<RelativeLayout>(R.id.xcampusmap_details_phonelayout)
                phoneLayout.visibility = View.VISIBLE
                phone.text = building.phone
                phoneLayout.setOnClickListener {
                    try {
                        // The number is read back from the view and prefixed with "tel:" unless it
                        // already has it, so "555-0100" becomes "tel:555-0100".
                        var phoneText = phone.text.toString()
                        if (!phoneText.contains("tel:")) {
                            phoneText = "tel:$phoneText"
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in; any
                        // exception, such as no app handling the intent, is printed and ignored.
                        startActivity(Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse(phoneText)
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (!TextUtils.isEmpty(building.description)) {
                val descriptionLayout = findViewById<LinearLayout>(R.id.xcampusmap_details_descriptionlayout)
                val descriptionText = findViewById<TextView>(R.id.xcampusmap_details_displaydescription)
                descriptionLayout.visibility = View.VISIBLE
                // The description is rendered as HTML, so tags in it become styled text.
                descriptionText.text = Html.fromHtml(building.description)
            }

        } else {
            showToast("No detail info found to display")
            finish()
        }
    }

    private fun goToMapView() {
        // Example: latitude "40.1", longitude "-88.2" and name "Hall" give
        // geo:40.1,-88.2?q=40.1%2C-88.2(Hall)&z=15; the parenthesised name labels the pin in apps
        // that read it.
        val map = "geo:" + building.latitude + "," + building.longitude
        val loc = building.latitude + "," + building.longitude + "(" + building.name + ")"
        val uri = Uri.parse("$map?q=${Uri.encode(loc)}&z=15")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Returns the whole custom window from getInfoWindow, so Maps does not ask for contents; the
     * close icon in the shared marker layout is hidden here.
     */
    private val markerLayoutAdapter = object : GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View? {
            val view = LayoutInflater.from(context).inflate(R.layout.xcampusmap_marker_layout, null)
            val title = view.findViewById<TextView>(R.id.xcampusmap_marker_item_title)
            title.text = marker.title
            val close = view.findViewById<ImageView>(R.id.xcampusmap_marker_close_img_button)
            close.visibility = View.GONE
            return view
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Tilt gestures stay on to match the 30-degree camera tilt set below.
        map = googleMap.apply {
            uiSettings.isCompassEnabled = false
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isTiltGesturesEnabled = true
            uiSettings.isMapToolbarEnabled = false
            setInfoWindowAdapter(markerLayoutAdapter)
        }
        // Camera target sits slightly north of the building
        val latitude = building.latitude!!.toDouble() + 0.0005
        val longitude = building.longitude!!.toDouble()
        val latLng = LatLng(latitude, longitude)
        val position = CameraPosition.Builder()
                .zoom(zoomLevel)
                .target(latLng)
                .tilt(30f)
                .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position))
        // With no saved choice the default "none" falls through to the else branch of setMapMode,
        // giving a normal map and storing "none".
        mPrefs.getString("mapMode", "none")?.apply() { setMapMode(this) }

        // The pin uses the exact building position, unlike the camera target, and its title bubble
        // opens immediately.
        map.addMarker(MarkerOptions()
                .position(LatLng(building.latitude!!.toDouble(), building.longitude!!.toDouble()))
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, R.drawable.bluepin)))
                .title(building.name))
                .showInfoWindow()
    }

    private fun setMapMode(type: String?) {
        // A choice made before the map is ready is saved for onMapReady to apply.
        if (!::map.isInitialized) return mPrefs.edit().putString("mapMode", type).apply()
        // Traffic is reset first so that only hybrid ends up with traffic shown after a switch.
        map.apply {
            isTrafficEnabled = false
            // Matching ignores case, so the popup labels "Map", "Satellite", "Terrain" and
            // "Hybrid" map straight to these branches; every branch, including the fallback, saves
            // the type for the next onMapReady.
            when(type?.toLowerCase()){
                "map" -> {
                   mapType = GoogleMap.MAP_TYPE_NORMAL
                   mPrefs.edit().putString("mapMode", type).apply()
                }
                "satellite" -> {
                    mapType = GoogleMap.MAP_TYPE_SATELLITE
                    mPrefs.edit().putString("mapMode", type).apply()
                }
                "terrain" -> {
                    mapType = GoogleMap.MAP_TYPE_TERRAIN
                    mPrefs.edit().putString("mapMode", type).apply()
                }
                "hybrid" -> {
                    mapType = GoogleMap.MAP_TYPE_HYBRID
                    isTrafficEnabled = true
                    mPrefs.edit().putString("mapMode", type).apply()
                }
                else -> {
                    mapType = GoogleMap.MAP_TYPE_NORMAL
                    mPrefs.edit().putString("mapMode", type).apply()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.xcampusmap_header_map_view -> showPopup(v)
            v.id == R.id.xcampusmap_header_gps -> {
                try {
                    // Missing stored coordinates default to 0,0, which is normally far more than
                    // ten miles from the building and so shows the off-campus dialog.
                    val lat = DataManager.getInstance().getString("key_latitude", "0").toDouble()
                    val lng = DataManager.getInstance().getString("key_longitude", "0").toDouble()

                    val arr = floatArrayOf(0f)
                    // distanceBetween writes the straight-line distance in metres into arr[0].
                    Location.distanceBetween(lat, lng, building.latitude!!.toDouble(), building.longitude!!.toDouble(), arr)
                    if(arr[0] > TEN_MILES){
                        AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(resources.getString(R.string.offCampusHeader))
                            .setMessage(resources.getString(R.string.offCampusMessage))
                            .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                            .create().run { show() }
                    } else {
                        // Within range the camera centres on the user's stored position, keeping
                        // the current zoom and tilt.
                        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Two popups are used: a full-screen translucent black one shown first to dim the screen, then
     * the menu anchored under the button so it lies on top.
     */
    private fun showPopup(anchor: View) {
        val bgView = ImageView(anchor.context).apply { setBackgroundColor(Color.BLACK) }
        // Alpha 0x60 is 96 of 255, about 38 percent black.
        bgView.background.alpha = 0x60
        val bgPopup = PopupWindow(bgView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        bgPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)

        val contentView = LinearLayout(this).apply {
            val padding = Utils.spConverter(context, 10F)
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.drawable.popup)
            orientation = LinearLayout.VERTICAL
        }

        // The menu rows are added after showing; the wrap-content popup is sized from the rows it
        // holds.
        val popup = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popup.showAsDropDown(anchor)

        contentView.run {
            addView(getLayout("Map", R.drawable.map_map, popup, bgPopup))
            addView(getLayout("Satellite", R.drawable.map_satellite, popup, bgPopup))
            addView(getLayout("Hybrid", R.drawable.map_map, popup, bgPopup))
            addView(getLayout("Terrain", R.drawable.map_satellite, popup, bgPopup))
        }

        // Tapping the dimmed area closes both popups without changing the map type.
        bgView.setOnClickListener {
            bgPopup.dismiss()
            popup.dismiss()
        }
    }

    /**
     * Builds one menu row whose label is also the value passed to setMapMode, so the label text
     * must match a setMapMode branch.
     */
    private fun getLayout(text: String, img: Int, popupWindow: PopupWindow, popupBg: PopupWindow?): TextView {
        return TextView(this).apply {
            val padding = Utils.spConverter(context, 10F)
            setText(text)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            setTextColor(Color.WHITE)
            // The row padding is a fifth of the 10sp conversion with integer division, so a 30 px
            // result gives 6 px.
            setPadding(padding / 5, padding / 5, padding / 5, padding / 5)
            setCompoundDrawablesRelativeWithIntrinsicBounds(img, 0, 0, 0)
            // Choosing a row applies the type and closes both the dimming popup, if given, and the
            // menu.
            setOnClickListener {
                setMapMode(text)
                popupBg?.dismiss()
                popupWindow.dismiss()
            }
        }
    }
}
