// Stand-in for the weather web service that the app's URLs name (not reachable here): a small HTTP
// server on 127.0.0.1 that answers the five paths the app calls, computed from cities.tsv and the
// clock. Point the app at it with the system property weather.service.host (see url()).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each answer comes from one fixed row of cities.tsv plus the clock, so all 15 days and 24 hours
 * of a forecast repeat the same icon, text, rain chance and temperature, and each day's Day and
 * Night are the same period; a live forecast service gives values that vary over the days and
 * hours.
 */
public class WeatherService {

    /** One line of cities.tsv. */
    public static class City {
        public final String key, name, state, countryId, country, zone, text, phrase;
        public final double latitude, longitude, celsius, realFeelCelsius;
        public final int icon, rainChance;

        City(String[] f) {
            key = f[0];
            name = f[1];
            state = f[2];
            countryId = f[3];
            country = f[4];
            latitude = Double.parseDouble(f[5]);
            longitude = Double.parseDouble(f[6]);
            zone = f[7];
            icon = Integer.parseInt(f[8]);
            text = f[9];
            celsius = Double.parseDouble(f[10]);
            realFeelCelsius = Double.parseDouble(f[11]);
            phrase = f[12];
            rainChance = Integer.parseInt(f[13]);
        }
    }

    public static final List<City> CITIES = load();
    private static final Pattern PATH = Pattern.compile(
            "/(locations/v1|currentconditions/v1|forecasts/v1/daily/15day|forecasts/v1/hourly/24hour)/([^/]+)\\.json");

    private final HttpServer server;

    private WeatherService(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on 127.0.0.1 at the given port (0: any free port). */
    public static WeatherService start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeatherService::handle);
        server.start();
        return new WeatherService(server);
    }

    /** The scheme and host to set as the system property weather.service.host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static List<City> load() {
        List<City> cities = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherService.class.getResourceAsStream("/cities.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    cities.add(new City(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return cities;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Object answer = null;
        if (path.equals("/locations/v1/cities/autocomplete.json")) {
            String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (City city : CITIES) {
                if (city.name.toLowerCase(Locale.ROOT).startsWith(q)) {
                    found.add(location(city));
                }
            }
            answer = found;
        } else {
            Matcher m = PATH.matcher(path);
            City city = m.matches() ? find(m.group(2)) : null;
            if (city != null) {
                answer = answer(m.group(1), city, !"false".equals(query.get("metric")));
            }
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The city with that key, or null. */
    public static City find(String key) {
        for (City city : CITIES) {
            if (city.key.equals(key)) {
                return city;
            }
        }
        return null;
    }

    private static Object answer(String kind, City city, boolean metric) {
        ZoneId zone = ZoneId.of(city.zone);
        switch (kind) {
            case "locations/v1":
                Map<String, Object> details = location(city);
                details.put("GeoPosition", map("Latitude", city.latitude, "Longitude", city.longitude));
                details.put("TimeZone", map("Name", city.zone));
                return details;
            case "currentconditions/v1":
                return List.of(map("EpochTime", ZonedDateTime.now(zone).toEpochSecond(),
                        "WeatherText", city.text, "WeatherIcon", city.icon,
                        "Temperature", temperature(city.celsius),
                        "RealFeelTemperature", temperature(city.realFeelCelsius)));
            case "forecasts/v1/daily/15day":
                List<Object> days = new ArrayList<>();
                ZonedDateTime morning = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.DAYS).withHour(7);
                for (int i = 0; i < 15; i++) {
                    Map<String, Object> period = map("Icon", city.icon, "IconPhrase", city.text,
                            "LongPhrase", city.phrase, "PrecipitationProbability", city.rainChance);
                    days.add(map("EpochDate", morning.plusDays(i).toEpochSecond(), "Day", period, "Night", period));
                }
                return map("DailyForecasts", days);
            default:
                List<Object> hours = new ArrayList<>();
                ZonedDateTime next = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS).plusHours(1);
                for (int i = 0; i < 24; i++) {
                    hours.add(map("EpochDateTime", next.plusHours(i).toEpochSecond(), "WeatherIcon", city.icon,
                            "IconPhrase", city.text, "PrecipitationProbability", city.rainChance,
                            "Temperature", metric ? map("Value", city.celsius, "Unit", "C")
                                    : map("Value", fahrenheit(city.celsius), "Unit", "F")));
                }
                return hours;
        }
    }

    private static Map<String, Object> location(City city) {
        return map("Key", city.key, "LocalizedName", city.name,
                "AdministrativeArea", map("LocalizedName", city.state),
                "Country", map("ID", city.countryId, "LocalizedName", city.country));
    }

    private static Map<String, Object> temperature(double celsius) {
        return map("Metric", map("Value", celsius, "Unit", "C"), "Imperial", map("Value", fahrenheit(celsius), "Unit", "F"));
    }

    private static double fahrenheit(double celsius) {
        return Math.round((celsius * 9 / 5 + 32) * 10) / 10.0;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
