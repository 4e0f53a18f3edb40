/*
 * Part of the stand-in for the company's API server (apiserver.example:6000), see ApiServer:
 * the customer accounts it keeps in memory. Registration, login and passwords, OTPs sent by
 * "SMS" (written to the server's log), the user lookup by phone with the user's addresses,
 * guest customers and addresses saved with orders, and the devices registered for push.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.ApiServer.answer;
import static backend.ApiServer.asObject;
import static backend.ApiServer.bool;
import static backend.ApiServer.lng;
import static backend.ApiServer.obj;
import static backend.ApiServer.str;

class Accounts {

    private final ApiServer server;
    /** Users: id, name, primary_phone, primary_email, password (registered users only), addresses. */
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> pendingOtps = new HashMap<>();
    final Map<String, String> lastOtps = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextUserId = 5001;
    private long nextAddressId = 7001;

    Accounts(ApiServer server) {
        this.server = server;
    }

    JsonObject byPhone(String phone) {
        for (JsonObject user : users) {
            if (phone != null && phone.equals(str(user, "primary_phone"))) {
                return user;
            }
        }
        return null;
    }

    /** A registered user (one with a password) by email, case-insensitively. */
    private JsonObject registeredByEmail(String email) {
        for (JsonObject user : users) {
            if (email != null && email.equalsIgnoreCase(str(user, "primary_email")) && str(user, "password") != null) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app reads it: no password, no address list. */
    static JsonObject shown(JsonObject user) {
        JsonObject shown = new JsonObject();
        for (String key : new String[] {"id", "name", "primary_phone", "primary_email"}) {
            shown.add(key, user.get(key));
        }
        return shown;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\d{10}");
    }

    JsonObject register(JsonElement body) {
        JsonObject request = asObject(body);
        String name = str(request, "name");
        String email = str(request, "primary_email", "email");
        String phone = str(request, "primary_phone", "phone");
        String password = str(request, "password");
        if (name == null || email == null || password == null || !validPhone(phone)) {
            return answer(101, "Please send a name, an email id, a password and a 10 digit mobile number.");
        }
        if (registeredByEmail(email) != null) {
            return answer(101, "This email id is already registered.");
        }
        JsonObject user = byPhone(phone);
        if (user != null && str(user, "password") != null) {
            return answer(101, "This mobile number is already registered.");
        }
        if (user == null) {
            // a customer who ordered as a guest keeps their id and addresses when they register
            user = newUser(phone);
        }
        user.addProperty("name", name);
        user.addProperty("primary_email", email);
        user.addProperty("password", password);
        return answer(0, "You have registered successfully.", shown(user));
    }

    JsonObject login(JsonElement body) {
        JsonObject request = asObject(body);
        JsonObject user = registeredByEmail(str(request, "primary_email", "email", "username"));
        String password = str(request, "password");
        if (user == null || !str(user, "password").equals(password)) {
            return answer(101, "Invalid email id or password.");
        }
        return answer(0, "Logged in successfully.", shown(user));
    }

    JsonObject changePassword(JsonElement body) {
        JsonObject request = asObject(body);
        JsonObject user = registeredByEmail(str(request, "primary_email", "email", "username"));
        String password = str(request, "password");
        if (user == null) {
            return answer(101, "This email id is not registered.");
        }
        if (!str(user, "password").equals(str(request, "old_password"))) {
            return answer(101, "Your current password is incorrect.");
        }
        if (password == null) {
            return answer(101, "Please send the new password.");
        }
        user.addProperty("password", password);
        return answer(0, "Your password has been changed.");
    }

    JsonObject forgotPassword(JsonElement body) {
        JsonObject request = asObject(body);
        JsonObject user = registeredByEmail(str(request, "username", "primary_email", "email"));
        if (user == null) {
            return answer(101, "This email id is not registered.");
        }
        server.send("MAIL to " + str(user, "primary_email") + ": Your Dorreno password is " + str(user, "password"));
        return answer(0, "Password has been sent to your registered Email Id.");
    }

    JsonObject registrationOtp(JsonElement body) {
        String phone = str(asObject(body), "primary_phone", "phone", "mobile");
        if (!validPhone(phone)) {
            return answer(101, "Please send a 10 digit mobile number.");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        pendingOtps.put(phone, otp);
        lastOtps.put(phone, otp);
        server.send("SMS to " + phone + ": Your one time password is " + otp);
        return answer(0, "OTP sent to " + phone);
    }

    JsonObject verifyOtp(JsonElement body) {
        JsonObject request = asObject(body);
        String phone = str(request, "primary_phone", "phone", "mobile");
        String otp = str(request, "otp", "code");
        if (otp == null || !otp.equals(pendingOtps.get(phone))) {
            return answer(101, "Invalid OTP");
        }
        pendingOtps.remove(phone);
        return answer(0, "OTP verified successfully!");
    }

    /** The user with this phone and their addresses; 250 when the phone is new here. */
    JsonObject companyUser(JsonElement body) {
        String phone = str(asObject(body), "primary_phone", "phone", "mobile");
        if (phone == null) {
            return answer(101, "Please send a mobile number.");
        }
        JsonObject user = byPhone(phone);
        if (user == null) {
            return answer(250, "You seem to be new here!");
        }
        JsonObject found = shown(user);
        found.add("addresses", user.getAsJsonArray("addresses").deepCopy());
        return answer(0, "User found", found);
    }

    JsonObject registerDevice(JsonElement body) {
        JsonObject request = asObject(body);
        String token = str(request, "device_token", "registration_id", "registrationId");
        if (token == null) {
            return answer(101, "Please send the device token.");
        }
        String uuid = str(request, "device_uuid", "deviceUuid");
        devices.put(uuid == null ? token : uuid, request.deepCopy());
        return answer(0, "Device registered");
    }

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("primary_phone", phone);
        user.add("addresses", new JsonArray());
        users.add(user);
        return user;
    }

    /**
     * Stores the customer of an order: finds them by phone (or adds a guest), takes the name and
     * email sent, and stores the address sent (a new one, id 0 or unknown, gets a server id).
     * Answers the user as the app reads it, with is_new_user and the stored address.
     */
    JsonObject saveCustomer(JsonObject sent) {
        String phone = str(sent, "primary_phone");
        JsonObject user = byPhone(phone);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(phone);
        }
        for (String key : new String[] {"name", "primary_email"}) {
            if (str(sent, key) != null) {
                user.addProperty(key, str(sent, key));
            }
        }
        JsonObject saved = shown(user);
        saved.addProperty("is_new_user", isNew ? 1 : 0);
        JsonObject address = obj(sent, "address");
        if (address != null) {
            saved.add("address", saveAddress(user, address).deepCopy());
        }
        return saved;
    }

    private JsonObject saveAddress(JsonObject user, JsonObject sent) {
        JsonArray addresses = user.getAsJsonArray("addresses");
        Long id = lng(sent, "id");
        JsonObject address = null;
        for (JsonElement e : addresses) {
            if (id != null && id != 0 && !bool(sent, "is_new_address") && id.equals(lng(e.getAsJsonObject(), "id"))) {
                address = e.getAsJsonObject();
            }
        }
        if (address == null) {
            address = new JsonObject();
            address.addProperty("id", nextAddressId++);
            addresses.add(address);
        }
        for (String key : new String[] {"flat_no", "society", "street", "landmark", "subarea_id", "area_id", "city_id", "state_id", "tag"}) {
            if (str(sent, key) != null) {
                address.add(key, sent.get(key));
            }
        }
        JsonObject subarea = server.find("subareas", lng(address, "subarea_id"));
        if (subarea != null) {
            JsonObject area = server.find("areas", lng(subarea, "area_id"));
            address.add("subarea_name", subarea.get("subarea_name"));
            address.add("area_id", area.get("id"));
            address.add("area_name", area.get("area_name"));
            address.add("city_id", area.get("city_id"));
            address.add("state_id", area.get("state_id"));
        }
        address.addProperty("is_new_address", false);
        return address;
    }
}
