/*
 * Seeds two students, one with a bus and stop and one without, three stops spread over two buses,
 * and live rows for both vehicles. The tests then check the route page, the BusRoots stop list,
 * the live status list and the CurrentBusRunningPosition screen. The last test drives
 * NewBusListAdaptor on its own to check time zone handling and an unknown speed. One vehicle row
 * has ignition off and the string "null" for its coordinates, which covers the case where the
 * position is unknown.
 */
package com.torrovo.transport;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.BusRoots;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.modal.HorizontalListView;
import com.torrovo.new_adaptor.NewBusListAdaptor;
import com.torrovo.new_model.BusListModel;
import com.torrovo.new_style.CurrentBusRunningPosition;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bus routes, route stops, live bus status and position. */
public class TransportTest extends AppTest {

    @Before
    public void buses() throws Exception {
        // Only U1 has bus_number and stop_id. Stop 3 belongs to bus 8, so the route for bus 7 has
        // exactly two stops.
        StandIn.load("{\"students\":[{\"student_id\":\"U1\",\"first_name\":\"Tara\",\"last_name\":\"Jain\",\"bus_number\":\"HR02-7\",\"stop_id\":\"2\"},"
                + "{\"student_id\":\"U2\",\"first_name\":\"Walks\",\"last_name\":\"Home\"}],"
                + "\"stops\":[{\"stop_id\":\"1\",\"bus_id\":\"7\",\"bus_number\":\"HR02-7\",\"stopname\":\"Sector 4\",\"distance_from_school\":\"6\","
                + "\"arrival_time\":\"07:10\",\"drop_time\":\"14:40\",\"cat_value\":\"\",\"lat\":\"29.7\",\"long\":\"76.9\"},"
                + "{\"stop_id\":\"2\",\"bus_id\":\"7\",\"bus_number\":\"HR02-7\",\"stopname\":\"Old Bazaar\",\"distance_from_school\":\"3\","
                + "\"arrival_time\":\"07:25\",\"drop_time\":\"14:25\",\"cat_value\":\"\",\"lat\":\"29.68\",\"long\":\"76.98\"},"
                + "{\"stop_id\":\"3\",\"bus_id\":\"8\",\"bus_number\":\"HR02-8\",\"stopname\":\"Elsewhere\",\"distance_from_school\":\"9\","
                + "\"arrival_time\":\"07:00\",\"drop_time\":\"15:00\",\"cat_value\":\"\",\"lat\":\"0\",\"long\":\"0\"}],"
                + "\"vehicles\":[{\"vname\":\"HR02-8\",\"Ignition\":\"1\",\"Speed\":\"50\",\"Dttime\":\"2026-12-01T08:00:00.000Z\",\"Lat\":\"1\",\"Lngt\":\"2\"},"
                + "{\"vname\":\"HR02-7\",\"Ignition\":\"0\",\"Speed\":\"0\",\"Dttime\":\"2026-12-01T07:20:00.000Z\",\"Lat\":\"null\",\"Lngt\":\"null\"}]}");
    }

    @Test
    public void parentSeesTheRouteAndItsStops() {
        MainActivity main = open("3", "Bus routes");
        View page = shown(main).getView();
        TextView bus = (TextView) page.findViewById(R.id.txtBusNoHome);
        // Waits on the bus number text before reading the other views, since the page fills in
        // after the load finishes.
        waitFor(() -> bus.getText().toString().equals("HR02-7"));
        assertEquals("Tara Jain", ((TextView) page.findViewById(R.id.stdName)).getText().toString());
        HorizontalListView stops = (HorizontalListView) page.findViewById(R.id.listBusRoot);
        assertEquals(2, stops.getAdapter().getCount());
        // Each stop renders its id, name, distance with " KM", pickup time and drop time.
        // startsWith allows further text after the two stops.
        assertTrue(texts(stops), texts(stops).startsWith("1|Sector 4|6 KM|07:10|14:40|2|Old Bazaar|3 KM|07:25|14:25|"));

        page.findViewById(R.id.btntracking).performClick();
        Intent[] route = new Intent[1];
        // Assigns inside the condition because getNextStartedActivity removes the intent it
        // returns, so the value that ends the wait must be kept.
        waitFor(() -> (route[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BusRoots.class.getName(), route[0].getComponent().getClassName());
        BusRoots roots = Robolectric.buildActivity(BusRoots.class, route[0]).setup().get();
        assertEquals("HR02-7", roots.getSupportActionBar().getTitle());
        ListView list = (ListView) roots.findViewById(R.id.list);
        // BusRoots items are plain strings: number and name, then pickup, drop and distance on the
        // next line.
        assertEquals("2. Old Bazaar\nPickup 07:25, drop 14:25, 3 KM", list.getAdapter().getItem(1));
    }

    @Test
    public void studentWithoutABusSeesTheMessage() {
        // U2 has no bus_number, so the "2" session's live status shows the empty message instead
        // of a list.
        session().setEmpId("U2");
        MainActivity main = open("2", "Live bus status");
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No bus assigned", empty.getText().toString());
    }

    @Test
    public void parentSeesTheChildsBusLiveAndItsPosition() {
        MainActivity main = open("3", "Live bus status");
        RecyclerView buses = (RecyclerView) shown(main).getView().findViewById(R.id.getBusList);
        waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getItemCount() == 1);
        // The parent sees one row for the child's bus, starting with its number and speed 0.
        assertTrue(texts(buses).startsWith("HR02-7|0|"));
        buses.getChildAt(0).performClick();
        Intent position = shadowOf(main).getNextStartedActivity();
        assertEquals("HR02-7", position.getStringExtra("vehicle_number"));

        CurrentBusRunningPosition screen = Robolectric.buildActivity(CurrentBusRunningPosition.class, position).setup().get();
        TextView body = (TextView) screen.findViewById(R.id.body);
        waitFor(() -> body.getText().toString().startsWith("Position"));
        // For the string "null" in Lat and Lngt the position reads "not known", and ignition "0"
        // reads "off". The time is the raw Dttime string.
        assertEquals("Position: not known\nSpeed: 0 km/h\nIgnition: off\nTime: 2026-12-01T07:20:00.000Z", body.getText().toString());

        // This screen is built only from a vehicle_number extra. For HR02-8 the coordinates 1 and
        // 2 and speed 50 come through.
        CurrentBusRunningPosition other = Robolectric.buildActivity(CurrentBusRunningPosition.class,
                new Intent().putExtra("vehicle_number", "HR02-8")).setup().get();
        TextView otherBody = (TextView) other.findViewById(R.id.body);
        waitFor(() -> otherBody.getText().toString().startsWith("Position: 1, 2\nSpeed: 50"));
    }

    @Test
    public void busRowsShowTheStopTimeInIndiaAndClearASpeedThatIsNotKnown() {
        TimeZone device = TimeZone.getDefault();
        // Moving the default zone away from India shows that the row converts to India time
        // whatever the device zone is. Example: 07:20 UTC plus 5:30 gives 12:50 PM, whereas New
        // York time would give 02:20 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            List<BusListModel> buses = new ArrayList<>();
            // The two models differ only in speed, and the "null" string must leave the speed text
            // empty.
            for (String speed : new String[]{"40", "null"}) {
                BusListModel bus = new BusListModel();
                bus.setBusName("HR02-7");
                bus.setIg("1");
                bus.setAddress("");
                bus.setSpeed(speed);
                bus.setStopped("2026-12-01T07:20:00.000Z");
                buses.add(bus);
            }
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NewBusListAdaptor adapter = new NewBusListAdaptor(activity, buses, null, "");
            // Both binds reuse one holder, so binding row 1 must overwrite the speed text written
            // by row 0 instead of leaving "40" behind.
            NewBusListAdaptor.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals("01-Dec-2026 12:50:00 PM", row.stopped.getText().toString());
            adapter.onBindViewHolder(row, 1);
            assertEquals("", row.speed.getText().toString());
        } finally {
            // Restores the device zone even if an assertion fails, so later tests keep the earlier
            // default.
            TimeZone.setDefault(device);
        }
    }
}
