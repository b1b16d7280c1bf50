/*
 * Shows one campus's buildings as map pins and as a lettered, searchable list in a bottom sheet,
 * with a side letter index that scrolls the list. onCreate wires the views and asks for the map.
 * onMapReady configures it and then binds buildings already held in the parser's feed, or
 * downloads the feed so that onFeedRetrevied can bind it. bindData picks the campus, builds the
 * list with section headers, fills insertionPoints for the index, and adds pins. The GPS button
 * checks location settings and takes a single network fix, which is compared with the campus
 * centre.
 */
package com.talredex.Straxis.XCampusMap.Activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.straxis.groupchat.mvp.DataManager
import com.straxis.groupchat.mvp.data.ListItem
import com.talredex.Straxis.ApplicationController.ApplicationController
import com.talredex.Straxis.Common.Activity.BaseFrameActivity
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener
import com.talredex.Straxis.R
import com.talredex.Straxis.ThemeManager.ThemeManager
import com.talredex.Straxis.Utils.Utils
import com.talredex.Straxis.XCampusMap.Model.Building
import com.talredex.Straxis.XCampusMap.Model.Campus
import com.talredex.Straxis.XCampusMap.Model.ListSection
import com.talredex.Straxis.XCampusMap.Model.MapFeed
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser

import java.net.HttpURLConnection

import timber.log.Timber

class CampusMap : BaseFrameActivity(), View.OnClickListener, OnFeedRetreivedListener, OnMapReadyCallback {

    private lateinit var locationManager: LocationManager
    private lateinit var map: GoogleMap
    private lateinit var downloadTask: DownloadOrRetreiveTask
    private val mapFeedParser = MapFeedParser()
    /**
     * Starts at 19 and is replaced by the chosen campus's zoomLevel in bindData; it is used for
     * camera moves and passed to the detail screen.
     */
    private var zoomLevel = 19f
    private lateinit var imgSearch: ImageView
    /**
     * Read from the "ModuleID" extra with a default of 7; it is sent as the "mid" feed parameter
     * and is part of the download cache key.
     */
    private var callingFromModule: Int = 0
    private lateinit var recyclerView: RecyclerView
    /**
     * Built by getIndexList; only its keys are read, by displayIndex.
     */
    private lateinit var mapIndex: LinkedHashMap<String, Int>
    private lateinit var indexLayout: LinearLayout
    private lateinit var mBottomSheetBehaviour: BottomSheetBehavior<View>
    /**
     * Starts empty, so search text typed before any data is bound has an adapter to filter;
     * bindData replaces it.
     */
    private var adapter = CustomAdapter(ArrayList())
    /**
     * Set in bindData to the chosen campus's id; addPins treats the building with this same id as
     * the default one.
     */
    private lateinit var defaultBuildingId: String
    private var showAllPins = false
    /**
     * Distance in metres, compared with the result of Location.distanceBetween, which is also in
     * metres.
     */
    private val TEN_MILES = 16090f
    /**
     * Maps the adapter position of each section header to its letter. findSectionCount fills it
     * and onClick reads it in insertion order.
     */
    private val insertionPoints = LinkedHashMap<Int, Char>()
    /**
     * Lock object that findSectionCount synchronizes on while it fills insertionPoints.
     */
    private val mLock = Any()
    /**
     * Campus whose buildings are listed; pin clicks and the location listener also read it.
     */
    private var currentCampus: Campus? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentPane(R.layout.activity_map)

        // Buildings passed in by the caller are stored in the parser's feed. When that campus list
        // is not empty, onMapReady binds it directly and skips the download.
        if (intent?.extras?.get("buildings") != null) {
            val mapFeed = mapFeedParser.mapFeed
            mapFeed.buildings = intent.extras?.get("buildings") as MapFeed.Buildings?
        }

        // Themed background for the side index
        indexLayout = findViewById(R.id.side_index)
        indexLayout.setBackgroundColor(ThemeManager.getCustomColor("straxis_blue"))
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        recyclerView = findViewById(R.id.rv_map_location_list)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Themed background for the bottom sheet
        findViewById<View>(R.id.map_bottom_sheet_layout).setBackgroundColor(ThemeManager.getCustomColor("straxis_blue"))
        val headerImageLeft = findViewById<View>(R.id.xcampusmap_header_map_view)
        headerImageLeft.setOnClickListener(this)

        val headerImageRight = findViewById<View>(R.id.xcampusmap_header_gps)
        headerImageRight.setOnClickListener(this)
        // When the checkPermissions resource is false, the GPS button is hidden. Otherwise both
        // location permissions are requested with code 0 if either one is missing.
        if (!resources.getBoolean(R.bool.checkPermissions)) {
            headerImageRight.visibility = View.INVISIBLE
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 0)
        }
        progressBar = findViewById(R.id.common_baseframe_Progress)
        callingFromModule = intent.getIntExtra("ModuleID", 7)
        // The map arrives later in onMapReady and is lateinit until then. setMapMode checks for
        // that; every other use of map assumes the callback has already run.
        val fragment = supportFragmentManager.findFragmentById(R.id.xcampusmap_main_mapView) as SupportMapFragment
        fragment.getMapAsync(this)

        // Bottom sheet peek height grows once it is slid past the middle
        mBottomSheetBehaviour = BottomSheetBehavior.from(findViewById<View>(R.id.map_bottom_sheet_layout))
        mBottomSheetBehaviour.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                // The slide offset runs from 0 when collapsed to 1 when expanded. Dragged to 0.5,
                // the peek height is set to 250dp; dragged to 0.3, it drops back to 70dp. Both
                // values are converted to pixels by Utils.dipConverter.
                if (slideOffset >= 0.45) {
                    mBottomSheetBehaviour.peekHeight = Utils.dipConverter(context, 250f)
                } else {
                    mBottomSheetBehaviour.peekHeight = Utils.dipConverter(context, 70f)
                }

            }
        })

        val etSearch = findViewById<EditText>(R.id.xcampusmap_search_searchText)

        // Expand the bottom sheet when the search bar is focused or clicked
        etSearch.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED

                }
            }
        }

        etSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED

            }
        })

        etSearch.addTextChangedListener(SearchTextWatcher())

        imgSearch = findViewById(R.id.directory_main_searchicon)
        // setText("") fires SearchTextWatcher, which also resets the filter and hides this icon
        // through afterTextChanged.
        imgSearch.setOnClickListener {
            etSearch.setText("")
            clearFilter()
        }
    }

    /**
     * Opens the campus list with the whole feed. The button is made visible only when the feed has
     * more than one campus, and the choice returns to onActivityResult under request code 0.
     */
    override fun onForwardButtonPressed(v: View?) {
        val intent = Intent(this, CampusLocationList::class.java)
        val mapFeed = mapFeedParser.mapFeed
        intent.putExtra("buildings", mapFeed.buildings)
        intent.putExtra("title", getIntent()?.extras?.getString("Title", "Title"))
        startActivityForResult(intent, 0)
    }

    // The campus picked on the list is shown in place of the current one
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // "position" indexes the feed's campus list and defaults to 0. The map is cleared first so
        // the previous campus's pins do not stay. The picked campus is passed by reference, and
        // bindData matches it by identity.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            map.clear()
            bindData(mapFeedParser.mapFeed, mapFeedParser.mapFeed.buildings!!.campus[data.getIntExtra("position", 0)])
        }
    }

    /********************************************* OnMapReady CALLBACK TO PERFORM ACTION ON MAP READY TO USE ******************************/

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isTiltGesturesEnabled = true
        map.uiSettings.isMapToolbarEnabled = false
        // The camera starts at the coordinates last saved by locationListener. If none were saved,
        // both default to "0", which puts it at 0,0 with a 30 degree tilt.
        val moveLatitude = DataManager.getInstance().getString("key_latitude", "0")
        val movelongitude = DataManager.getInstance().getString("key_longitude", "0")
        val cp = CameraPosition.Builder().zoom(zoomLevel).target(LatLng(moveLatitude.toDouble(), movelongitude.toDouble())).tilt(30f).build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cp))
        map.setInfoWindowAdapter(markerLayoutAdapter)
        // The saved mode is applied; "none" is not a known mode, so it falls through to the normal
        // map type.
        setMapMode(mPrefs.getString("mapMode", "none"))
        val campus = mapFeedParser.mapFeed?.buildings?.campus
        // A non-empty list here means buildings came in through the intent. An empty one starts a
        // download, and the progress bar stays up until onFeedRetrevied.
        if (campus!!.isEmpty()) {
            retrieveData()
        } else {
            progressBar.visibility = View.INVISIBLE
            bindData(mapFeedParser.mapFeed)
        }
    }

    /********************************************* MARKER POSITION ON MAP ******************************/

    private fun addPins(campus: Campus?) {
        // Each building gets a marker whose snippet holds the building id; the info window click
        // handler uses that id to find the building again. The default building's window is opened
        // and the camera moves to it.
        if (campus?.buildings != null && campus.buildings!!.size > 0) {
            for (building in campus.buildings!!) {
                val location = LatLng(building.latitude.toDouble(), building.longitude.toDouble())
                if (building.id == defaultBuildingId) {
                    map.addMarker(getMarkerOps(location, building.name, R.drawable.bluepin).snippet(building.id)).showInfoWindow()
                    moveMap(location)
                } else {
                    map.addMarker(getMarkerOps(location, building.name, R.drawable.bluepin).snippet(building.id))
                }
                // Each call replaces the map's previous info window click listener, so the one set
                // for the last building is the one that stays; all of them are the same.
                map.setOnInfoWindowClickListener { marker ->
                    val intent = Intent(this@CampusMap, CampusMapDetail::class.java)
                    val id = marker.snippet
                    var buildingToPass: Building? = null
                    // The lookup searches currentCampus rather than the campus passed in. It still
                    // finds the default building when bindData passed a one-building campus,
                    // because that building is taken from currentCampus.
                    for (candidate in currentCampus!!.buildings!!) {
                        if (id == candidate.id) {
                            buildingToPass = candidate
                            break
                        }
                    }
                    intent.putExtra("building", buildingToPass)
                    intent.putExtra("zoom", zoomLevel)
                    startActivity(intent)
                    /*********************************************** Tracker is set on single campus detail event *******************************/
                    ApplicationController.sendTrackerEvent("Campus Map", "Location Detail Selected", buildingToPass!!.name, 0)
                }
            }
        }
    }

    /**
     * The icon bitmap comes from the drawable resource through Utils.getBitmap, and the title is
     * what markerLayoutAdapter shows.
     */
    fun getMarkerOps(gpPos: LatLng, title: String, ballonResId: Int): MarkerOptions {
        return MarkerOptions().position(gpPos).icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context, ballonResId))).title(title)
    }

    /**
     * getInfoWindow returns a complete custom view, so the Maps API never asks getInfoContents.
     * The window shows only the marker title, with the close button hidden.
     */
    private val markerLayoutAdapter: GoogleMap.InfoWindowAdapter = object : GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            val v = LayoutInflater.from(context).inflate(R.layout.xcampusmap_marker_layout, null)
            val title = v.findViewById<TextView>(R.id.xcampusmap_marker_item_title)
            title.text = marker.title
            val imgClose = v.findViewById<ImageView>(R.id.xcampusmap_marker_close_img_button)
            imgClose.visibility = View.GONE
            return v
        }

        override fun getInfoContents(arg0: Marker): View? {
            return null
        }
    }

    /********************************************** CALCULATE USER CURRENT LOCATION  WITH TIME INTERVAL **************************/
    private fun getCurrentLocation() {

        // This request, at 10 s and 5 s with high accuracy, is used only to check the device's
        // location settings. The fix itself comes from the LocationManager network provider with
        // no minimum time or distance.
        val locationRequest = LocationRequest()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        task.addOnSuccessListener(this, object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                Timber.d("Location is enabled")
                if (ActivityCompat.checkSelfPermission(this@CampusMap, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this@CampusMap, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
                }
            }
        })
        // A ResolvableApiException opens the system dialog for turning location on, with request
        // code 202. onActivityResult acts only on code 0, so after turning location on the user
        // taps the GPS button again.
        task.addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Timber.d("Location is not enabled: " + e.message)
                if (e is ResolvableApiException) {
                    try {
                        e.startResolutionForResult(this@CampusMap, 202)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // Ignore the error.
                    }

                }
            }
        })
    }

    /********************************************* MAP MOVES TO USER'S CURRENT LOCATION UNLESS USER IS OFF CAMPUS *****************/
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Timber.d("current location found:" + location.latitude + "," + location.longitude)
            // The listener unregisters itself on the first fix, so each request gives a single
            // update.
            locationManager.removeUpdates(this)
            val showPosition = LatLng(location.latitude, location.longitude)
            try {
                // The coordinates are saved before the distance check, so onMapReady starts there
                // next time even when the fix is off campus.
                DataManager.getInstance().setString("key_latitude", "" + location.latitude)
                DataManager.getInstance().setString("key_longitude", "" + location.longitude)
                val results = FloatArray(1)
                // distanceBetween writes the distance in metres into results[0]. If currentCampus
                // is still null, the !! throws, the catch below prints it, and the camera does not
                // move.
                Location.distanceBetween(location.latitude, location.longitude, currentCampus?.centerLatitude!!.toDouble(), currentCampus?.centerLongitude!!.toDouble(), results)

                // A fix 20000 m from the campus centre is over 16090, so the off-campus dialog is
                // shown. A fix 5000 m away moves the camera to the user instead.
                if (results[0] > TEN_MILES) {
                    val alertDialog = AlertDialog.Builder(this@CampusMap).setIcon(R.drawable.icon)
                            .setTitle(resources.getString(R.string.offCampusHeader))
                            .setMessage(resources.getString(R.string.offCampusMessage))
                            .setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }.create()
                    alertDialog.show()
                } else {
                    moveMap(showPosition)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /********************************************* camera view is zoom to show showpostion centered ******************************/
    private fun moveMap(blueCoords: LatLng) {
        // Centres on the point at the current zoom at once, then animates to zoomLevel.
        map.moveCamera(CameraUpdateFactory.newLatLng(blueCoords))
        map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel))
    }

    // Index list of A to Z
    private fun getIndexList() {
        // The map keeps the first index of each letter in the resource alphabet array; a repeated
        // letter does not overwrite it. The values are array indexes, not list positions.
        mapIndex = LinkedHashMap()
        val alphabet: Array<String> = resources.getStringArray(R.array.alphabet)
        for (i in alphabet.indices) {
            if (mapIndex[alphabet[i]] == null) {
                mapIndex[alphabet[i]] = i
            }
        }
    }

    // Displays the list fetched from getIndexList
    private fun displayIndex() {
        val keyList = ArrayList(mapIndex.keys)
        // A bind after the first replaces the letters of the one before
        indexLayout.removeAllViews()
        for (alphabet in keyList) {
            // Each letter view uses the activity as its click listener. onClick matches it by the
            // id side_list_item, so the inflated row layout must carry that id.
            val textView = layoutInflater.inflate(R.layout.side_index_item, null) as TextView
            textView.text = alphabet
            textView.setOnClickListener(this)
            indexLayout.addView(textView)
        }
    }

    // Resets the list filter
    private fun clearFilter() {
        // An empty constraint makes performFiltering return the full data set, section headers
        // included.
        adapter.filter.filter("")
    }

    private fun retrieveData() {
        val nameValuePairs = ArrayList<BasicNameValuePair>()
        nameValuePairs.add(BasicNameValuePair("mid", "" + callingFromModule))
        val feedUrl = Utils.buildFeedUrl(this, R.string.mapFeed, nameValuePairs)
        progressBar.visibility = View.VISIBLE
        // The parser fills mapFeedParser.mapFeed, and the task reports to this activity through
        // onFeedRetrevied. The cache key includes the module id, so each module's map feed is kept
        // apart.
        downloadTask = DownloadOrRetreiveTask(this, "CampusMap_" + callingFromModule, null, feedUrl, mapFeedParser, false, this)
        downloadTask.execute()
    }

    /**
     * A status other than HTTP_OK, or an empty campus list, shows the same toast. An exception,
     * such as null buildings, is only logged. The progress bar is hidden after the try, so every
     * path clears it.
     */
    override fun onFeedRetrevied(statusCode: Int) {
        try {
            if (statusCode == HttpURLConnection.HTTP_OK) {
                val mapFeed = mapFeedParser.mapFeed
                val buildings = mapFeed.buildings
                if (buildings!!.campus.isEmpty()) {
                    showToast("Unable to retrieve data!")
                } else {
                    bindData(mapFeedParser.mapFeed)
                }
            } else {
                showToast("Unable to retrieve data!")
            }
        } catch (e: Exception) {
            Timber.d(e.message)
        }

        // This runs on every path, success or failure.
        progressBar.visibility = View.INVISIBLE
    }

    /********************************************* SET DISPLAY INFORMATION ON VIEW  ac to backend******************************/
    private fun bindData(mapFeed: MapFeed, picked: Campus? = null) {
        // Every caller passes mapFeedParser.mapFeed, so the parameter and the parser's feed are
        // the same object. With no picked campus, the default-flagged one is used. The feed's
        // defaultView, when not empty, sets the map mode, and isPinsEnabled chooses between all
        // pins and only the default pin.
        var detailBuilding: Building? = null
        if (!TextUtils.isEmpty(mapFeedParser.mapFeed.buildings!!.defaultView)) {
            setMapMode(mapFeedParser.mapFeed.buildings!!.defaultView)
        }
        showAllPins = mapFeedParser.mapFeed.buildings!!.isPinsEnabled
        for (campus in mapFeed.buildings!!.campus) {
            // The picked campus, else the first campus flagged as default is used. If none is
            // flagged, currentCampus stays null, so there is no list and no pins, yet the index
            // layout is still shown.
            if (if (picked == null) campus.isDefault else campus === picked) {
                currentCampus = campus
                // The default building is the building whose id equals this campus id.
                defaultBuildingId = campus.id!!
                zoomLevel = campus.zoomLevel
                break
            }
        }

        // The forward button is only ever shown here, never hidden again, so it stays visible
        // after later binds.
        if (mapFeed.buildings!!.campus.size > 1) {
            forwardTextView.visibility = View.VISIBLE
        }
        if (currentCampus != null) {
            // The buildings are sorted by Building's natural order, then names starting with a
            // digit are moved to the end. That is the order the list and findSectionCount both
            // follow.
            currentCampus!!.buildings!!.sort()
            sortNumbersDown(currentCampus!!.buildings!!)
            val finalList = ArrayList<ListItem>()
            // The "@" starting value makes the first building open a section. For example,
            // "Admin", "Arts", "Bio", "12 Hall" become: header A, Admin, Arts, header B, Bio,
            // header 1, 12 Hall.
            var lastAlpha = "@"
            for (building in currentCampus!!.buildings!!) {
                val currentAlpha = building.name.toUpperCase()
                        .substring(0, 1)
                // When centerPointVisible is 0, the default building is held back for its pin and
                // left out of the list, and out of findSectionCount's count below.
                if (defaultBuildingId == building.id) {
                    //set default building
                    if (currentCampus!!.centerPointVisible == 0) {
                        // detailBuilding is the pin shown when isPinsEnabled is false, whether or
                        // not it also appears in the list.
                        detailBuilding = building //default building is kept out of the list
                        continue
                    } else {
                        detailBuilding = building
                    }
                }
                if (lastAlpha != currentAlpha) {
                    finalList.add(ListSection(currentAlpha))
                    lastAlpha = currentAlpha
                }
                finalList.add(building)
            }
            // findSectionCount also clears the map itself, and its returned count is not used
            // here; only insertionPoints matters.
            insertionPoints.clear()
            // The filter drops the same building that the loop skipped with continue, so the
            // computed positions match finalList.
            findSectionCount(currentCampus!!.buildings!!.filter { currentCampus!!.centerPointVisible != 0 || it !== detailBuilding }, insertionPoints)
            // A fresh adapter starts unfiltered, so search text already in the box is not applied
            // to the new list until it changes.
            adapter = CustomAdapter(finalList)
            recyclerView.adapter = adapter

            // Display the A to Z index list
            getIndexList()
            displayIndex()


        }
        indexLayout.visibility = View.VISIBLE
        try {
            // With pins disabled, a throwaway Campus holding only the default building is pinned.
            // Because its id equals defaultBuildingId, addPins opens its window and centres on it.
            if (showAllPins) {
                addPins(currentCampus)
            } else {
                //set default pin for that campus
                if (detailBuilding != null) {
                    val campusToPass = Campus()
                    campusToPass.addToBuildings(detailBuilding)
                    addPins(campusToPass)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Maps list positions of section headers to their letters and returns the section count
    private fun findSectionCount(buildings: List<Building>, insertionPoints: LinkedHashMap<Int, Char>): Int {
        // Each header's key is the building's position plus the number of headers before it, which
        // is its index in finalList. For "Admin", "Arts", "Bio", "12 Hall", the keys are 0 for A,
        // 3 for B and 5 for '#'. Digit names share a single '#' entry, and buildings with empty
        // names are not counted.
        insertionPoints.clear()
        var sectionCount = 0
        var itemNumbers = false
        synchronized(mLock) {
            var position = 0
            for (building in buildings) {
                if (!TextUtils.isEmpty(building.name)) {
                    val ch = building.name.toUpperCase()[0]
                    if (!insertionPoints.containsValue(ch) && !Character.isDigit(ch)) {
                        insertionPoints[position + sectionCount] = ch
                        sectionCount++
                    } else if (Character.isDigit(ch) && !itemNumbers) {
                        insertionPoints[position + sectionCount] = '#'
                        sectionCount++
                        itemNumbers = true
                    }
                    position++
                }
            }
        }
        return sectionCount
    }

    // Moves items whose names start with a digit to the end
    private fun sortNumbersDown(listItem: ArrayList<Building>) {
        // removeAll followed by addAll keeps the sorted order inside both groups. For example,
        // "Arts", "2 Lab", "Bio", "10 Hall" becomes "Arts", "Bio", "2 Lab", "10 Hall".
        val remove = ArrayList<Building>()
        for (item in listItem) {
            val building = item.name
            val firstLetter = building[0]
            if ('0' <= firstLetter && firstLetter <= '9') {
                remove.add(item)
            }
        }
        // removeAll matches items by equals.
        listItem.removeAll(remove)
        listItem.addAll(remove)
    }

    // Upon letter click the list scrolls to the matching section
    override fun onClick(v: View) {
        when {

            // The map-type popup.
            v.id == R.id.xcampusmap_header_map_view -> showPopup(v)


            // The settings check, then a single location fix.
            v.id == R.id.xcampusmap_header_gps -> getCurrentLocation()

            // A side index letter. The first entry in insertionPoints whose letter matches,
            // ignoring case, is scrolled to; a letter with no section does nothing.
            v.id == R.id.side_list_item -> {
                val selectedIndex = (v as TextView).text.toString()
                for ((key, value) in insertionPoints) {
                    if (selectedIndex.equals(value.toString(), ignoreCase = true)) {
                        // The key is a position in the unfiltered list built by bindData.
                        recyclerView.scrollToPosition(key)
                        break
                    }
                }
            }
        }
    }

    // Popup menu with the map view options
    private fun showPopup(anchor: View) {
        val popupBg = ImageView(anchor.context)
        // Opaque black with alpha 96/255 becomes a translucent scrim behind the menu.
        popupBg.setBackgroundColor(Color.BLACK)
        val bg = popupBg.background
        bg.alpha = 96

        // A full-screen dim layer sits behind the menu; tapping it dismisses both windows.
        val popupWindowBg = PopupWindow(popupBg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindowBg.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)

        val layout = LinearLayout(this)
        val padding = Utils.spConverter(this, 10f)
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundResource(R.drawable.popup)
        layout.orientation = LinearLayout.VERTICAL

        // The menu is shown before its rows are added, and its width and height wrap the rows.
        val popup = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.showAsDropDown(anchor)

        // The labels are passed to setMapMode, which lowercases them to match its branches. Hybrid
        // and Terrain reuse the map and satellite icons.
        layout.addView(getLayout("Map", R.drawable.map_map, popup, popupWindowBg))
        layout.addView(getLayout("Satellite", R.drawable.map_satellite, popup, popupWindowBg))
        layout.addView(getLayout("Hybrid", R.drawable.map_map, popup, popupWindowBg))
        layout.addView(getLayout("Terrain", R.drawable.map_satellite, popup, popupWindowBg))

        popupBg.setOnClickListener {
            popupWindowBg.dismiss()
            popup.dismiss()
        }
    }

    // Formats a popup option row
    private fun getLayout(text: String, img: Int, popup: PopupWindow, popupWindowBg: PopupWindow): TextView {
        // Builds one white 14sp menu row with its icon at the start. Tapping it applies the mode
        // and closes both popup windows.
        val view = TextView(this)
        val padding = Utils.spConverter(this, 10f)
        view.text = text
        view.gravity = Gravity.CENTER_VERTICAL
        view.compoundDrawablePadding = padding
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.setTextColor(Color.WHITE)
        // Integer division: if 10sp converts to 27 px, each row gets 5 px of padding.
        val paddingB = padding / 5
        view.setPadding(paddingB, paddingB, paddingB, paddingB)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(img, 0, 0, 0)
        view.setOnClickListener {
            setMapMode(text)
            popupWindowBg.dismiss()
            popup.dismiss()
        }
        return view
    }

    // Applies the selected map mode and remembers it
    private fun setMapMode(type: String?) {
        // A choice made before the map is ready is saved for onMapReady to apply.
        if (!::map.isInitialized) return mPrefs.edit().putString("mapMode", type).apply()
        // Traffic is off in every mode except hybrid.
        map.isTrafficEnabled = false
        // A null or unknown value, such as "none", selects the normal map type. Every branch saves
        // the raw value, keeping its original case.
        when (type?.toLowerCase()) {
            "map" -> {
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                mPrefs.edit().putString("mapMode", type).apply()
            }
            "satellite" -> {
                map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                mPrefs.edit().putString("mapMode", type).apply()
            }
            "hybrid" -> {
                map.mapType = GoogleMap.MAP_TYPE_HYBRID
                map.isTrafficEnabled = true
                mPrefs.edit().putString("mapMode", type).apply()
            }
            "terrain" -> {
                map.mapType = GoogleMap.MAP_TYPE_TERRAIN
                mPrefs.edit().putString("mapMode", type).apply()
            }
            else -> {
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                mPrefs.edit().putString("mapMode", type).apply()
            }
        }
    }

    /**
     * dataSet is the full list with section headers; filteredData is what the RecyclerView shows,
     * and it starts as the same list.
     */
    inner class CustomAdapter(data: ArrayList<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        private val SECTION = 1
        private val ITEM = 2
        internal var filteredData: ArrayList<ListItem>
        internal val dataSet: ArrayList<ListItem>

        init {
            dataSet = data
            filteredData = dataSet
        }

        // Filters the list by building name
        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Filter runs performFiltering off the main thread and publishResults on it. A
                 * non-empty constraint keeps only buildings whose names contain it, ignoring case,
                 * so "art" keeps "Arts" and "Smart Hall" and drops every section header.
                 */
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    if (constraint.isNullOrEmpty()) {
                        results.values = dataSet
                        results.count = dataSet.size
                    } else {
                        val filtered = ArrayList<ListItem>()
                        for (item in dataSet) {
                            if (item is Building && item.name.contains(constraint, ignoreCase = true)) {
                                filtered.add(item)
                            }
                        }
                        results.values = filtered
                        results.count = filtered.size
                    }
                    return results
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    // Both branches of performFiltering store an ArrayList<ListItem>, which
                    // matches this cast.
                    filteredData = results.values as ArrayList<ListItem>
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == SECTION) {
                val rowView = LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.xcampusmap_common_listheader, viewGroup, false)
                viewHolder = ListSectionHolder(rowView)
            } else {
                val rowView = LayoutInflater.from(viewGroup.context).inflate(R.layout.xcampusmap_common_listrow, viewGroup, false)
                viewHolder = ListItemHolder(rowView)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return filteredData.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (filteredData[position] is ListSection) {
                SECTION
            } else ITEM
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            if (getItemViewType(pos) == SECTION) {
                val sectionHolder = holder as ListSectionHolder
                sectionHolder.tvSection.text = (filteredData[pos] as ListSection).sectionChar
            } else {
                val listItemHolder = holder as ListItemHolder
                listItemHolder.tvLocationName.text = (filteredData[pos] as Building).name
                // The listener is set again on each bind. It reads filteredData at bind position
                // pos, so it opens the building shown in that row.
                listItemHolder.itemView.setOnClickListener {
                    val intent = Intent(this@CampusMap, CampusMapDetail::class.java)
                    intent.putExtra("building", filteredData[pos] as Building)
                    intent.putExtra("zoom", zoomLevel)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Holds the section letter view; section headers get the themed blue background.
     */
    open class ListSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvSection: TextView = itemView.findViewById<TextView>(R.id.xcampusmap_listheader_header)
        init {
            itemView.setBackgroundColor(ThemeManager.getCustomColor("straxis_blue"))
        }
    }

    open class ListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvLocationName: TextView = itemView.findViewById<TextView>(R.id.xcampusmap_listrow_Entry)

    }

    /**
     * Filters the list as the user types and shows the clear icon only while the box has text.
     */
    private inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Before data binds, the filter runs on the empty adapter that bindData replaces.
            if (!TextUtils.isEmpty(s)) {
                adapter.filter.filter(s)
            } else {
                clearFilter()
            }
        }

        override fun afterTextChanged(s: Editable) {
            // The clear icon is shown only when there is text to clear.
            imgSearch.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Removing the listener stops any pending fix from reaching the activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        locationManager.removeUpdates(locationListener)
        super.onDestroy()
    }

    /**
     * The request code is not checked, and only the first result is read, which is fine location.
     * When it is granted, updates start right away without the settings check, and the first fix
     * goes through the same listener as the GPS button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
        }
    }
}
