// Stands in for the driver gateway's data (the server behind api/AppConfig): accounts, warehouses,
// blocks with their parcels, timelines, exceptions and fleet configurations, kept in memory and
// seeded from stubs/gateway-data.json. Each call of GatewayServer lands in auth() or gateway().
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GatewayStore {

    static final String FLEET = "FLEET", DRIVER = "DRIVER", PRIORITY_DRIVER = "PRIORITY_DRIVER";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    /** A refused call: GatewayServer answers it with success false, this code and message. */
    public static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final JsonObject androidVersion;
    final List<JsonObject> users = new ArrayList<>(), warehouses = new ArrayList<>(), blocks = new ArrayList<>(),
            expresses = new ArrayList<>(), exceptions = new ArrayList<>(), configs = new ArrayList<>(),
            blockTimeline = new ArrayList<>(), expressTimeline = new ArrayList<>(), points = new ArrayList<>(),
            logs = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    /** The last code sent to each phone number; SMS is not sent, so it is printed and kept here. */
    public final Map<String, String> captchas = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    GatewayStore(JsonObject seed) {
        long now = System.currentTimeMillis();
        androidVersion = seed.getAsJsonObject("androidVersion");
        objects(seed, "warehouses").forEach(warehouses::add);
        objects(seed, "users").forEach(users::add);
        objects(seed, "blocks").forEach(b -> {
            b.addProperty("arrangeCode", s(b, "code"));
            b.addProperty("createAt", now - l(b.remove("createdDaysAgo")) * DAY);
            b.addProperty("pickupTime", now + l(b.remove("pickupInHours")) * HOUR);
            List<JsonObject> parcels = objects(b.remove("expresses"));
            for (int i = 0; i < parcels.size(); i++) {
                JsonObject e = parcels.get(i);
                e.addProperty("code", s(e, "waybillNumber"));
                e.addProperty("externalNumber", s(e, "waybillNumber"));
                e.addProperty("blockCode", s(b, "code"));
                e.addProperty("sort", i + 1);
                e.addProperty("orderMark", String.valueOf(i + 1));
                e.addProperty("photoCheckStatus", i(e, "photoCheckStatus"));
                expresses.add(e);
            }
            blocks.add(b);
        });
        objects(seed, "exceptions").forEach(x -> {
            x.addProperty("code", "EX" + (++seq));
            x.addProperty("warehouseCode", s(block(s(x, "blockCode")), "fdc"));
            x.addProperty("needReturn", true);
            x.addProperty("createAt", now);
            exceptions.add(x);
        });
        objects(seed, "configs").forEach(c -> {
            c.addProperty("date", LocalDate.now().plusDays(l(c.remove("inDays"))).toString());
            configs.add(c);
        });
    }

    /** Reads the seed from the system property gateway.data, else stubs/gateway-data.json. */
    static GatewayStore load() {
        try {
            String path = System.getProperty("gateway.data", "stubs/gateway-data.json");
            return new GatewayStore(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("gateway seed data not readable", e);
        }
    }

    // ---------------------------------------------------------------- /api/auth/*

    JsonElement auth(String action, JsonObject p, String token) {
        switch (action) {
            case "login": {
                String name = s(p, "username");
                JsonObject u;
                if (p.has("captcha")) {
                    u = byPhone(name);
                    need(u != null, 500, "account does not exist");
                    need(takeCaptcha(name, s(p, "captcha")), 500, "wrong or expired captcha");
                } else {
                    u = user(name);
                    need(u != null && Objects.equals(s(u, "password"), s(p, "password")), 500, "wrong username or password");
                }
                need(!DRIVER.equals(s(u, "userKind")) || i(u, "status") == 1, 500, "account disabled");
                return session(u);
            }
            case "logout":
                tokens.remove(token);
                return new JsonObject();
            case "sendCaptcha": {
                String phone = s(p, "username");
                need(phone != null && phone.matches("\\d{6,15}"), 500, "invalid phone number");
                if (b(p, "newuser")) need(user(phone) == null, 500, "phone number already registered");
                else need(byPhone(phone) != null, 500, "account does not exist");
                String code = String.format("%06d", random.nextInt(1_000_000));
                captchas.put(phone, code);
                System.out.println("[gateway] captcha for " + phone + ": " + code);
                return JsonNull.INSTANCE;
            }
            case "verifyCaptcha":
                need(takeCaptcha(s(p, "username"), s(p, "captcha")), 500, "wrong or expired captcha");
                verified.add(s(p, "username"));
                return new JsonPrimitive(true);
            case "register": {
                String mobile = s(p, "mobile"), password = s(p, "password");
                need(verified.contains(mobile), 500, "phone number not verified");
                need(user(mobile) == null, 500, "phone number already registered");
                need(password != null && !password.isEmpty(), 500, "password required");
                JsonObject u = new JsonObject();
                u.addProperty("username", mobile);
                u.addProperty("password", password);
                u.addProperty("userKind", s(p, "userKind") == null ? PRIORITY_DRIVER : s(p, "userKind"));
                u.addProperty("fullName", mobile);
                u.addProperty("mobile", mobile);
                u.addProperty("status", 1);
                users.add(u);
                verified.remove(mobile);
                JsonObject r = new JsonObject();
                r.addProperty("username", mobile);
                return r;
            }
            case "changePassword": {
                // Switched to one of its drivers, a priority driver still changes its own password.
                JsonObject me = caller(token), u = user(s(p, "username"));
                need(u != null && linked(u).contains(s(me, "username")), 403, "not your account");
                need(Objects.equals(s(u, "password"), s(p, "oldPassword")), 500, "wrong old password");
                need(s(p, "newPassword") != null && !s(p, "newPassword").isEmpty(), 500, "new password required");
                u.addProperty("password", s(p, "newPassword"));
                return new JsonPrimitive(true);
            }
            case "accountSwitch": {
                JsonObject me = caller(token), to = user(s(p, "username"));
                need(to != null && linked(me).contains(s(to, "username")), 403, "account can not be switched to");
                return session(to);
            }
            default:
                throw new Refused(404, "unknown auth call " + action);
        }
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "username"));
        JsonObject fleet = FLEET.equals(s(u, "userKind")) ? u : user(s(u, "fleetCode"));
        String fdc = fleet == null ? null : s(fleet, "fdc");
        JsonObject w = warehouse(fdc);
        JsonObject r = new JsonObject();
        r.addProperty("userKind", s(u, "userKind"));
        r.addProperty("username", s(u, "username"));
        r.addProperty("token", token);
        r.addProperty("fdc", fdc);
        r.addProperty("timeZone", w == null ? "America/Los_Angeles" : s(w, "timeZone"));
        r.add("androidVersion", androidVersion.deepCopy());
        return r;
    }

    private boolean takeCaptcha(String phone, String code) {
        boolean ok = code != null && code.equals(captchas.get(phone));
        if (ok) captchas.remove(phone);
        return ok;
    }

    private JsonObject byPhone(String phone) {
        JsonObject u = user(phone);
        if (u != null) return u;
        return users.stream().filter(x -> Objects.equals(phone, s(x, "mobile")))
                .min(Comparator.comparing(x -> !PRIORITY_DRIVER.equals(s(x, "userKind")))).orElse(null);
    }

    JsonObject caller(String token) {
        String name = token == null ? null : tokens.get(token);
        need(name != null, 401, "token invalid or expired, please log in again");
        return user(name);
    }

    /** The driver codes whose work an account sees: its own, plus for a priority driver every driver with its mobile. */
    Set<String> linked(JsonObject u) {
        Set<String> codes = new LinkedHashSet<>();
        codes.add(s(u, "username"));
        if (PRIORITY_DRIVER.equals(s(u, "userKind")))
            users.stream().filter(x -> DRIVER.equals(s(x, "userKind")) && Objects.equals(s(x, "mobile"), s(u, "mobile")))
                    .forEach(x -> codes.add(s(x, "username")));
        return codes;
    }

    private boolean sees(JsonObject u, JsonObject block) {
        return FLEET.equals(s(u, "userKind")) ? s(u, "username").equals(s(block, "fleetCode")) : linked(u).contains(s(block, "driverCode"));
    }

    // ---------------------------------------------------------------- /api/gateway

    JsonElement gateway(String method, JsonObject p, String token) {
        JsonObject me = caller(token);
        switch (method == null ? "" : method) {
            case "block.order.list":
                return page(blocks.stream().filter(b -> sees(me, b)).filter(blockFilter(p))
                        .sorted(Comparator.comparingLong(b -> l(b.get("pickupTime")))).map(this::blockOut), p);
            case "block.order.get":
                return blockOut(found(block(s(p, "code")), "block"));
            case "block.timeline.create":
                return blockOperate(me, p);
            case "block.path.get":
                return path(found(block(s(p, "blockCode")), "block"), !p.has("showPath") || i(p, "showPath") != 0);
            case "block.arrangeStatistics.list":
                return statistics(strings(p, "blockCodes"));
            case "express.timeline.create":
                return expressOperate(me, p);
            case "express.timeline.list": {
                JsonObject e = express(s(p, "businessCode"));
                String business = e == null ? s(p, "businessCode") : s(e, "code");
                Set<String> ops = strings(p, "operationCode");
                return page(expressTimeline.stream()
                        .filter(t -> business == null || business.equals(s(t, "businessCode")))
                        .filter(t -> empty(s(p, "blockCode")) || s(p, "blockCode").equals(s(t, "blockCode")))
                        .filter(t -> ops == null || ops.contains(s(t, "operationCode")))
                        .sorted(Comparator.comparingLong(t -> l(t.get("operationTime")))), p);
            }
            case "express.order.get": {
                JsonObject e = express(s(p, "code"));
                return e == null ? JsonNull.INSTANCE : expressOut(e);
            }
            case "express.exception.list": {
                Set<String> reasons = strings(p, "reasonCode");
                return page(exceptions.stream()
                        .filter(x -> FLEET.equals(s(me, "userKind")) ? sees(me, block(s(x, "blockCode"))) : linked(me).contains(s(x, "driverCode")))
                        .filter(x -> empty(s(p, "expressCode")) || s(p, "expressCode").equals(s(x, "expressCode")))
                        .filter(x -> reasons == null || reasons.contains(s(x, "reasonCode")))
                        .filter(x -> !p.has("needReturn") || b(p, "needReturn") == b(x, "needReturn"))
                        .filter(x -> !p.has("returned") || b(p, "returned") == b(x, "returned"))
                        .map(x -> {
                            JsonObject o = x.deepCopy();
                            JsonObject e = express(s(x, "expressCode"));
                            o.addProperty("status", e == null ? 0 : i(e, "status"));
                            return o;
                        }), p);
            }
            case "profile.warehouse.get":
                return found(warehouse(s(p, "code")), "warehouse").deepCopy();
            case "profile.warehouse.list": {
                Set<String> codes = strings(p, "code");
                return page(warehouses.stream().filter(w -> codes == null || codes.contains(s(w, "code"))), p);
            }
            case "profile.driver.list": {
                String fleet = s(p, "fleetCode"), mobile = s(p, "mobile");
                if (empty(fleet) && empty(mobile) && FLEET.equals(s(me, "userKind"))) fleet = s(me, "username");
                String f = fleet;
                Set<String> status = strings(p, "status");
                return page(users.stream().filter(u -> DRIVER.equals(s(u, "userKind")))
                        .filter(u -> empty(f) || f.equals(s(u, "fleetCode")))
                        .filter(u -> empty(mobile) || mobile.equals(s(u, "mobile")))
                        .filter(u -> status == null || status.contains(String.valueOf(i(u, "status"))))
                        .map(this::person), p);
            }
            case "profile.priorDriver.get": {
                JsonObject u = user(s(p, "code"));
                need(u != null && PRIORITY_DRIVER.equals(s(u, "userKind")), 404, "priority driver not found");
                return person(u);
            }
            case "profile.fleetConfigure.save":
                return saveConfigs(me, p);
            case "profile.fleetConfigure.list": {
                String fleet = empty(s(p, "fleetCode")) ? s(me, "username") : s(p, "fleetCode");
                LocalDate from = date(s(p, "startDate")), to = date(s(p, "endDate"));
                return page(configs.stream().filter(c -> fleet.equals(s(c, "fleetCode")))
                        .filter(c -> from == null || !date(s(c, "date")).isBefore(from))
                        .filter(c -> to == null || !date(s(c, "date")).isAfter(to))
                        .sorted(Comparator.comparing(c -> s(c, "date"))), p);
            }
            case "profile.groupName.list": {
                JsonObject w = found(warehouse(empty(s(p, "warehouseCode")) ? s(me, "fdc") : s(p, "warehouseCode")), "warehouse");
                Set<String> groups = strings(w, "groupNames");
                return page((groups == null ? Stream.<String>empty() : groups.stream()).map(g -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("groupName", g);
                    return o;
                }), p);
            }
            case "rule.address.savePoint": {
                need(p.has("lat") && p.has("lng"), 500, "lat and lng required");
                JsonObject o = p.deepCopy();
                o.addProperty("driverCode", s(me, "username"));
                o.addProperty("createAt", System.currentTimeMillis());
                points.add(o);
                return new JsonObject();
            }
            case "app.log": {
                need(!empty(s(p, "log")), 500, "log required");
                JsonObject o = new JsonObject();
                o.addProperty("username", s(me, "username"));
                o.addProperty("log", s(p, "log"));
                o.addProperty("createAt", System.currentTimeMillis());
                logs.add(o);
                return new JsonObject();
            }
            default:
                throw new Refused(404, "unknown method " + method);
        }
    }

    private Predicate<JsonObject> blockFilter(JsonObject p) {
        Set<String> status = strings(p, "status");
        String driver = s(p, "driverCode");
        JsonArray range = p.has("createAt") && p.get("createAt").isJsonArray() ? p.getAsJsonArray("createAt") : null;
        return b -> (status == null || status.contains(String.valueOf(i(b, "status"))))
                && (empty(driver) || driver.equals(s(b, "driverCode")))
                && (range == null || range.size() < 2 || range.get(0).isJsonNull() || range.get(1).isJsonNull()
                || (l(b.get("createAt")) >= range.get(0).getAsLong() && l(b.get("createAt")) <= range.get(1).getAsLong()));
    }

    private JsonElement blockOperate(JsonObject me, JsonObject p) {
        JsonObject b = found(block(s(p, "businessCode")), "block");
        String op = String.valueOf(s(p, "operationCode"));
        int status = i(b, "status");
        switch (op) {
            case "BL01": {
                need(FLEET.equals(s(me, "userKind")) && status == 3, 500, "block can not be taken");
                String driver = empty(s(p, "driverCode")) ? s(b, "driverCode") : s(p, "driverCode");
                need(!empty(driver), 500, "the block has no driver, choose one first");
                b.addProperty("fleetCode", s(me, "username"));
                b.addProperty("driverCode", driver);
                b.addProperty("status", 4);
                break;
            }
            case "BL02": {
                JsonObject d = user(s(p, "driverCode"));
                need(status >= 3 && status <= 5, 500, "driver can no longer be changed");
                need(d != null && DRIVER.equals(s(d, "userKind")) && Objects.equals(s(d, "fleetCode"), s(b, "fleetCode")), 500, "driver not in the block's fleet");
                b.addProperty("driverCode", s(d, "username"));
                break;
            }
            case "BL03":
                need(status == 4, 500, "block is not waiting for sign-in");
                b.addProperty("status", 5);
                break;
            case "BL06": {
                JsonObject e = express(s(p, "expressCode"));
                need(e != null && s(b, "code").equals(s(e, "blockCode")) && i(e, "status") == 1, 500, "parcel can not be removed");
                e.addProperty("status", 5);
                settlePickUp(b);
                break;
            }
            case "BL09":
                need(status == 6 || status == 7, 500, "block is not being delivered");
                b.addProperty("status", parcels(b).allMatch(e -> Arrays.asList(3, 5, 6).contains(i(e, "status"))) ? 8 : 7);
                break;
            default:
                throw new Refused(500, "unknown operation " + op);
        }
        return record(blockTimeline, me, p, s(b, "code"), s(b, "code"));
    }

    private JsonElement expressOperate(JsonObject me, JsonObject p) {
        String op = String.valueOf(s(p, "operationCode"));
        JsonObject e = express(s(p, "businessCode"));
        need(e != null || "EP10".equals(op) && !empty(s(p, "businessCode")), 404, "parcel not found");
        int status = e == null ? 0 : i(e, "status");
        String blockCode = empty(s(p, "blockCode")) && e != null ? s(e, "blockCode") : s(p, "blockCode");
        boolean photos = p.has("attachments") && p.get("attachments").isJsonArray() && p.getAsJsonArray("attachments").size() > 0;
        switch (op) {
            case "EP03":
                need(status == 1, 500, "parcel already scanned");
                need(blockCode == null || blockCode.equals(s(e, "blockCode")), 500, "parcel is not in this block");
                e.addProperty("status", 2);
                e.addProperty("pickupTime", time(p));
                settlePickUp(block(s(e, "blockCode")));
                break;
            case "EP07":
            case "EP08":
                need(status >= 2 && status <= 4, 500, "parcel is not out for delivery");
                e.addProperty("status", "EP07".equals(op) ? 3 : 4);
                e.addProperty("photoCheckStatus", "EP07".equals(op) && photos ? 1 : 0);
                if ("EP07".equals(op)) closeExceptions(e);
                else addException(me, s(e, "code"), blockCode, s(p, "reasonCode"));
                break;
            case "EP14":
                need(status == 3, 500, "parcel is not delivered");
                e.addProperty("photoCheckStatus", photos ? 1 : 0);
                break;
            case "EP13":
                need(status == 3 || status == 4, 500, "parcel can not be delivered again");
                e.addProperty("status", 2);
                e.addProperty("photoCheckStatus", 0);
                closeExceptions(e);
                break;
            case "EP16":
                need(status == 3 && FLEET.equals(s(me, "userKind")), 500, "photos can not be checked");
                e.addProperty("photoCheckStatus", i(p, "reasonCode"));
                break;
            case "EP09":
                exceptions.stream().filter(x -> s(e, "code").equals(s(x, "expressCode"))).forEach(x -> x.addProperty("returned", true));
                if (!"1".equals(s(p, "reasonCode"))) e.addProperty("status", 6);
                break;
            case "EP10":
                addException(me, e == null ? s(p, "businessCode") : s(e, "code"), blockCode, empty(s(p, "reasonCode")) ? "1" : s(p, "reasonCode"));
                break;
            case "EP04":
            case "EP06":
                break;
            default:
                throw new Refused(500, "unknown operation " + op);
        }
        return record(expressTimeline, me, p, e == null ? s(p, "businessCode") : s(e, "code"), blockCode);
    }

    /**
     * A block whose parcels are all picked up or removed goes on to delivering, its remaining
     * parcels numbered 1..n (sort and orderMark) in their old order.
     */
    private void settlePickUp(JsonObject b) {
        if (b == null || i(b, "status") != 5 || parcels(b).anyMatch(e -> i(e, "status") == 1)) return;
        b.addProperty("status", 6);
        List<JsonObject> stops = stops(b);
        for (int k = 0; k < stops.size(); k++) {
            stops.get(k).addProperty("sort", k + 1);
            stops.get(k).addProperty("orderMark", String.valueOf(k + 1));
        }
    }

    private void addException(JsonObject me, String expressCode, String blockCode, String reason) {
        JsonObject x = new JsonObject();
        x.addProperty("code", "EX" + (++seq));
        x.addProperty("expressCode", expressCode);
        x.addProperty("blockCode", blockCode);
        x.addProperty("warehouseCode", s(block(blockCode), "fdc"));
        x.addProperty("reasonCode", reason);
        x.addProperty("driverCode", s(me, "username"));
        x.addProperty("needReturn", true);
        x.addProperty("returned", false);
        x.addProperty("createAt", System.currentTimeMillis());
        exceptions.add(x);
    }

    /** Delivered or sent out again, a parcel no longer goes back to the warehouse for its failures. */
    private void closeExceptions(JsonObject e) {
        exceptions.stream().filter(x -> s(e, "code").equals(s(x, "expressCode")) && !b(x, "returned") && !"1".equals(s(x, "reasonCode")))
                .forEach(x -> x.addProperty("needReturn", false));
    }

    private JsonObject record(List<JsonObject> timeline, JsonObject me, JsonObject p, String business, String blockCode) {
        JsonObject t = new JsonObject();
        t.addProperty("code", "TL" + (++seq));
        t.addProperty("businessCode", business);
        t.addProperty("blockCode", blockCode);
        t.addProperty("operationCode", s(p, "operationCode"));
        t.addProperty("operationTime", time(p));
        for (String k : new String[]{"reasonCode", "remark", "extendInfos", "driverCode", "expressCode"})
            if (p.has(k) && p.get(k).isJsonPrimitive()) t.addProperty(k, s(p, k));
        t.add("attachments", p.has("attachments") && p.get("attachments").isJsonArray() ? p.get("attachments").deepCopy() : new JsonArray());
        t.addProperty("operator", s(me, "username"));
        timeline.add(t);
        JsonObject r = new JsonObject();
        r.addProperty("code", s(t, "code"));
        return r;
    }

    private JsonObject saveConfigs(JsonObject me, JsonObject p) {
        need(p.has("configure") && p.get("configure").isJsonObject(), 500, "configure required");
        JsonObject c = p.getAsJsonObject("configure");
        Set<String> dates = strings(p, "dates");
        need(dates != null, 500, "dates required");
        String fleet = empty(s(c, "fleetCode")) ? s(me, "username") : s(c, "fleetCode");
        for (String d : dates) {
            String day = date(d).toString();
            configs.removeIf(x -> fleet.equals(s(x, "fleetCode")) && day.equals(s(x, "date")));
            JsonObject x = c.deepCopy();
            x.addProperty("fleetCode", fleet);
            x.addProperty("date", day);
            x.addProperty("availableDrivers", i(c, "availableDrivers"));
            x.addProperty("adjustmentDrivers", i(c, "adjustmentDrivers"));
            x.addProperty("hasAdjustment", b(c, "hasAdjustment"));
            configs.add(x);
        }
        JsonObject r = new JsonObject();
        r.addProperty("count", dates.size());
        return r;
    }

    private JsonObject path(JsonObject b, boolean lines) {
        JsonObject r = new JsonObject();
        JsonArray pts = new JsonArray();
        stops(b).forEach(e -> {
            JsonObject o = e.deepCopy();
            o.addProperty("arrangeCode", s(b, "code"));
            o.addProperty("cageNumber", s(b, "cageNumber"));
            o.addProperty("arrangeSort", i(e, "sort"));
            pts.add(o);
        });
        r.add("points", pts);
        if (lines) {
            List<double[]> route = route(b);
            JsonObject line = new JsonObject();
            line.addProperty("path", encode(route));
            double meters = meters(route);
            line.addProperty("distance", Math.round(meters));
            line.addProperty("duration", Math.round(hours(meters, pts.size()) * 3600));
            JsonArray ls = new JsonArray();
            ls.add(line);
            r.add("lines", ls);
        }
        return r;
    }

    private JsonObject statistics(Set<String> codes) {
        JsonArray items = new JsonArray();
        if (codes != null) codes.stream().map(this::block).filter(Objects::nonNull).forEach(b -> {
            List<JsonObject> all = stops(b);
            Map<Integer, Long> counts = all.stream().collect(Collectors.groupingBy(e -> i(e, "status"), Collectors.counting()));
            JsonArray stat = new JsonArray();
            counts.forEach((status, count) -> {
                JsonObject o = new JsonObject();
                o.addProperty("arrangeCode", s(b, "code"));
                o.addProperty("status", status);
                o.addProperty("count", count);
                o.addProperty("totalCount", all.size());
                o.addProperty("proportion", new java.math.BigDecimal(count).divide(new java.math.BigDecimal(all.size()), 2, java.math.RoundingMode.HALF_UP));
                stat.add(o);
            });
            if (stat.size() > 0) items.add(stat);
        });
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    private JsonObject blockOut(JsonObject b) {
        JsonObject o = b.deepCopy();
        if (s(b, "driverCode") == null) o.addProperty("driverCode", "");
        int count = stops(b).size();
        double meters = meters(route(b));
        o.addProperty("expressCount", count);
        o.addProperty("deliveryMileDistance", Math.round(meters / 1609.344 * 10) / 10.0);
        o.addProperty("deliveryDuration", Math.round(hours(meters, count) * 10) / 10.0);
        JsonObject w = warehouse(s(b, "fdc"));
        if (w != null) o.addProperty("timeZone", s(w, "timeZone"));
        JsonObject fleet = user(s(b, "fleetCode"));
        if (fleet != null) o.addProperty("fleetName", s(fleet, "fullName"));
        return o;
    }

    private JsonObject expressOut(JsonObject e) {
        JsonObject o = e.deepCopy();
        JsonObject b = block(s(e, "blockCode"));
        o.addProperty("arrangeCode", s(e, "blockCode"));
        if (b != null) {
            o.addProperty("cageNumber", s(b, "cageNumber"));
            o.addProperty("fdc", s(b, "fdc"));
        }
        return o;
    }

    private JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("code", s(u, "username"));
        for (String k : new String[]{"fullName", "mobile", "fleetCode", "status"}) if (u.has(k)) o.add(k, u.get(k));
        JsonObject fleet = user(s(u, "fleetCode"));
        if (fleet != null) o.addProperty("fleetName", s(fleet, "fullName"));
        return o;
    }

    // ---------------------------------------------------------------- routes

    private Stream<JsonObject> parcels(JsonObject b) {
        return expresses.stream().filter(e -> s(b, "code").equals(s(e, "blockCode")));
    }

    /** The parcels still to stop at, removed ones left out, in their sort order. */
    private List<JsonObject> stops(JsonObject b) {
        return parcels(b).filter(e -> i(e, "status") != 5).sorted(Comparator.comparingInt(e -> i(e, "sort"))).collect(Collectors.toList());
    }

    /** The warehouse, then each stop, as {lat, lng}. */
    private List<double[]> route(JsonObject b) {
        List<double[]> route = new ArrayList<>();
        JsonObject w = warehouse(s(b, "fdc"));
        if (w != null) {
            String[] c = s(w, "coordinate").split(",");
            route.add(new double[]{Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim())});
        }
        stops(b).forEach(e -> route.add(new double[]{d(e, "lat"), d(e, "lng")}));
        return route;
    }

    private static double meters(List<double[]> route) {
        double sum = 0;
        for (int k = 1; k < route.size(); k++) {
            double[] a = route.get(k - 1), z = route.get(k);
            double dLat = Math.toRadians(z[0] - a[0]), dLng = Math.toRadians(z[1] - a[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(z[0])) * Math.pow(Math.sin(dLng / 2), 2);
            sum += 2 * 6371000 * Math.asin(Math.sqrt(h));
        }
        return sum;
    }

    /** Driving at 25 mph plus three minutes at each stop. */
    private static double hours(double meters, int stops) {
        return meters / 1609.344 / 25 + stops * 0.05;
    }

    /** Google's encoded polyline format, which the app decodes with PolyUtil.decode. */
    static String encode(List<double[]> route) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : route) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                long x = v < 0 ? ~(v << 1) : v << 1;
                while (x >= 0x20) {
                    out.append((char) ((0x20 | (x & 0x1f)) + 63));
                    x >>= 5;
                }
                out.append((char) (x + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- look-ups and helpers

    JsonObject user(String name) {
        return find(users, "username", name);
    }

    JsonObject block(String code) {
        return find(blocks, "code", code);
    }

    JsonObject warehouse(String code) {
        return find(warehouses, "code", code);
    }

    /** A parcel by its code, waybill number or external number. */
    JsonObject express(String code) {
        return code == null ? null : expresses.stream().filter(e -> code.equals(s(e, "code")) || code.equals(s(e, "waybillNumber"))
                || code.equals(s(e, "externalNumber"))).findFirst().orElse(null);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        return value == null ? null : list.stream().filter(o -> value.equals(s(o, key))).findFirst().orElse(null);
    }

    private static JsonObject found(JsonObject o, String what) {
        need(o != null, 404, what + " not found");
        return o;
    }

    static void need(boolean ok, int code, String message) {
        if (!ok) throw new Refused(code, message);
    }

    /** One page of items (page from 1, pageSize default 20) with the total count. */
    private static JsonObject page(Stream<JsonObject> items, JsonObject p) {
        List<JsonObject> all = items.collect(Collectors.toList());
        int page = Math.max(1, i(p, "page")), size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 20;
        JsonArray out = new JsonArray();
        all.stream().skip((long) (page - 1) * size).limit(size).forEach(o -> out.add(o.deepCopy()));
        JsonObject r = new JsonObject();
        r.add("items", out);
        r.addProperty("total", all.size());
        r.addProperty("page", page);
        r.addProperty("pageSize", size);
        return r;
    }

    private static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> list.add(x.getAsJsonObject()));
        return list;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        return objects(o.get(key));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive v = e.getAsJsonPrimitive();
        return v.isNumber() ? v.getAsBigDecimal().stripTrailingZeros().toPlainString() : v.getAsString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? 0 : Double.parseDouble(v);
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    private static long l(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? 0 : (long) e.getAsDouble();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** The values of an array, or of a comma-separated string; null (no filter) when absent or empty. */
    static Set<String> strings(JsonObject o, String k) {
        JsonElement e = o.get(k);
        Set<String> out = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> {
                JsonObject w = new JsonObject();
                w.add("v", x);
                if (s(w, "v") != null) out.add(s(w, "v"));
            });
        } else if (s(o, k) != null) {
            Arrays.stream(s(o, k).split(",")).map(String::trim).filter(x -> !x.isEmpty()).forEach(out::add);
        }
        return out.isEmpty() ? null : out;
    }

    /** operationTime as epoch milliseconds; the app sends DateUtil.getNowUtc(). */
    private static long time(JsonObject p) {
        String v = s(p, "operationTime");
        try {
            if (v != null && v.matches("\\d+(\\.\\d+)?")) return (long) Double.parseDouble(v);
            if (v != null && v.endsWith("Z")) return Instant.parse(v).toEpochMilli();
            if (v != null) return LocalDateTime.parse(v.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException ignored) {
            // an unreadable time is taken as now
        }
        return System.currentTimeMillis();
    }

    /** A day given as y-M-d (a day past the month's end rolls over) or as epoch milliseconds. */
    static LocalDate date(String v) {
        if (empty(v)) return null;
        if (v.matches("\\d{9,}")) return Instant.ofEpochMilli(Long.parseLong(v)).atZone(ZoneOffset.UTC).toLocalDate();
        String[] f = v.trim().split("\\D+");
        need(f.length >= 3, 500, "unreadable date " + v);
        return LocalDate.of(Integer.parseInt(f[0]), 1, 1).plusMonths(Integer.parseInt(f[1]) - 1).plusDays(Integer.parseInt(f[2]) - 1);
    }
}
