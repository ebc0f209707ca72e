/*
 * Stand-in for the campus server of the app (for tests and the start): what the server holds, in
 * memory. The school (leader, teachers, parents and their children, classes, address-book groups,
 * behaviour subjects, exam items, plugins, splash list, current app version) comes from a small
 * seed file (stubs/campus/seed.json, read with Gson); sessions, unread counts, uploaded pictures and
 * received usage reports are added while it runs. Answers are built from this state by the
 * *Commands classes.
 */
package campus;

import com.google.gson.Gson;
import com.qualatec.thrift.analysis.NetRecord;
import com.qualatec.thrift.cloudcampus.ClassInfo;
import com.qualatec.thrift.cloudcampus.MsgType;
import com.qualatec.thrift.cloudcampus.PluginType;
import com.qualatec.thrift.cloudcampus.RequestType;
import com.qualatec.thrift.cloudcampus.Role;
import com.qualatec.thrift.cloudcampus.Student;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.common.Gender;
import com.qualatec.thrift.splashscreen.SplashFrequency;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampusState {

    static final Charset UTF8 = Charset.forName("UTF-8");

    // ---------- the seed file (field names are the JSON keys) ----------

    public static class Seed {
        public School school;
        public Version version;
        /** picture id -> base64 bytes, served as /pic/<id> */
        public Map<String, String> pictures;
        public List<Account> accounts;
        public List<ClassRoom> classes;
        public List<GroupDef> groups;
        public List<SubjectDef> behaviorSubjects;
        /** behaviour marks given so far; BehaviorCommands adds the ones the app records */
        public List<BehaviorDay> behaviorDays;
        /** "good", "bad", "default" -> icon URL */
        public Map<String, String> behaviorIcons;
        public List<ExamItem> examItems;
        public List<PluginDef> plugins;
        public List<SplashDef> splashes;
        public Lessons lessons;
        /** credits a teacher gives for one unit of money (ExchangeScaleRsp.scale) */
        public long exchangeScale;
        /** links on the me tab, by role */
        public List<ProfilePlugInDef> profilePlugIns;
        public List<ExamDef> exams;
        /** a teacher's credit operations, oldest first (userId -> list) */
        public Map<Long, List<CreditDef>> credits;
        /** homework at start, newest first (HomeworkCommands) */
        public List<HomeworkCommands.Item> homework;
        /** class notices and school notices at start, newest first (NoticeCommands) */
        public List<NoticeCommands.Notice> notices;
        public List<NoticeCommands.Notice> schoolNotices;
        /** class feed posts at start, newest first (FeedCommands) */
        public List<FeedCommands.Post> feeds;
        /** the school's class activities, newest first */
        public List<AmusementCommands.Activity> amusements;
    }

    /** An exam: per student id, item actionId -> value. */
    public static class ExamDef {
        public long examId;
        public String examName;
        public long createTime;
        public boolean isShow;
        public Map<Long, Map<Long, Integer>> scores;
    }

    /** One credit operation of a teacher ("time" as the app shows it). */
    public static class CreditDef {
        public long nCredits;
        public String cmdDesc;
        public String time;
    }

    public static class School {
        public long schoolId;
        public String schoolName;
        public boolean rrt;
    }

    /** The newest app version the server offers. */
    public static class Version {
        public int versionCode;
        public String versionName;
        /** what the update service tells about it */
        public String updateLog;
    }

    /** One login: a name and password, and the users it may act as (a parent: one per child). */
    public static class Account {
        public String accountName;
        /** plain text; the app sends PasswordEncoder's MD5 hex of it */
        public String password;
        /** the password was never set by its owner: the app then asks for a new one */
        public boolean firstLogin;
        /** PasswordEncoder's hash of a password set through the app; replaces password once set */
        public transient String passwordHash;
        public List<User> users;
    }

    public static class User {
        public long userId;
        public Role role;
        public String nickName;
        public String tag;
        public Gender gender;
        public String birthday;
        public String mobilePhone;
        public String avatarURL;
        /** a parent: the child's student id */
        public long familyId;
        /** a teacher: the classes taught */
        public List<Long> classIds;
        /** unread counts at start */
        public Map<MsgType, Long> unread;
        transient Account account;
    }

    public static class ClassRoom {
        public long classId;
        public String className;
        public boolean isGraduate;
        public List<StudentDef> students;
    }

    public static class StudentDef {
        public long studentId;
        public String studentName;
        public String seatName;
    }

    /** An address-book group: shown to users of the given roles (and, with a classId, of that class). */
    public static class GroupDef {
        public String groupName;
        public long classId;
        public List<Role> roles;
        public List<Long> members;
    }

    public static class SubjectDef {
        public int subjectId;
        public String subjectName;
    }

    /** The behaviour marks one teacher gave one student in one class on one day. */
    public static class BehaviorDay {
        /** in the seed: days before the server's start; date ("yyyy-MM-dd") is filled from it */
        public int daysAgo;
        public String date;
        public long classId;
        public long teacherId;
        public long studentId;
        /** each [subjectId, type (1 good, 2 bad), value] */
        public List<int[]> marks;
        public String comments;
    }

    public static class ExamItem {
        public long actionId;
        public String value;
    }

    public static class PluginDef {
        public PluginType pluginId;
        public String title;
        public String iconUrl;
        public List<Role> roles;
    }

    public static class ProfilePlugInDef {
        public String plugInName;
        public String iconUrl;
        public String plugInUrl;
        public List<Role> roles;
    }

    /** An SMS code "sent" to a phone; later commands name it by actionId. */
    public static class Sms {
        public final long actionId;
        public final String phone;
        public final String code;

        Sms(long actionId, String phone, String code) {
            this.actionId = actionId;
            this.phone = phone;
            this.code = code;
        }
    }

    public static class SplashDef {
        public long splashId;
        public String imgUrl;
        public long startTime;
        public long endTime;
        public SplashFrequency freque;
        public String jumpUrl;
        public long actId;
        public int showTime;
    }

    /** The lesson tab: its greeting ([name], [tab] filled in by the app) and its lessons. */
    public static class Lessons {
        public String introduce;
        public List<LessonDef> items;
    }

    /** A lesson: jumpUrl "/web/<name>" is a page of this server; a pushKey gets the answer count. */
    public static class LessonDef {
        public int id;
        public String title;
        public String jumpUrl;
        public String pushKey;
    }

    /** A logged-in device: its tokens, the account and the user it currently acts as. */
    public static class Session {
        public final String token;
        public final String refreshToken;
        public final Account account;
        public long userId;

        Session(String token, String refreshToken, Account account, long userId) {
            this.token = token;
            this.refreshToken = refreshToken;
            this.account = account;
            this.userId = userId;
        }
    }

    // ---------- state ----------

    public final Seed seed;
    private String baseUrl = "";
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Map<MsgType, Long>> unread = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<RequestType, Long> configTimes = new EnumMap<>(RequestType.class);
    /** usage records received (ReportStatReq), oldest first */
    public final List<NetRecord> stats = new ArrayList<>();
    /** messages sent to users' devices, waiting for the push service (PushService), oldest first */
    public final List<PushService.Message> pushes = new ArrayList<>();
    /** SMS codes sent (account commands), oldest first */
    public final List<Sms> sms = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int pictureCount = 0;

    CampusState(Seed seed) {
        this.seed = seed;
        for (Account account : seed.accounts) {
            for (User user : account.users) {
                user.account = account;
                users.put(user.userId, user);
                if (user.unread != null) {
                    unread.put(user.userId, new EnumMap<>(user.unread));
                }
            }
        }
        if (seed.pictures != null) {
            for (Map.Entry<String, String> picture : seed.pictures.entrySet()) {
                pictures.put(picture.getKey(), Base64.getDecoder().decode(picture.getValue()));
            }
        }
        long now = now();
        for (RequestType type : RequestType.values()) {
            configTimes.put(type, now);
        }
    }

    public static CampusState load(File seedFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(seedFile), UTF8);
        try {
            return new CampusState(new Gson().fromJson(reader, Seed.class));
        } finally {
            reader.close();
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Seed URLs starting with "/" are on this server. */
    public String url(String path) {
        return path != null && path.startsWith("/") ? baseUrl + path : path;
    }

    // ---------- accounts and sessions ----------

    /** By account name, or by the mobile phone of one of its users. */
    public Account findAccount(String name) {
        if (name == null) {
            return null;
        }
        for (Account account : seed.accounts) {
            if (name.equals(account.accountName)) {
                return account;
            }
        }
        for (User user : users.values()) {
            if (name.equals(user.mobilePhone)) {
                return user.account;
            }
        }
        return null;
    }

    public User user(long userId) {
        return users.get(userId);
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    public Session openSession(Account account, long userId) {
        Session session = new Session(newToken(), newToken(), account, userId);
        sessions.put(session.token, session);
        return session;
    }

    public Session session(String token) {
        return token != null ? sessions.get(token) : null;
    }

    public Session sessionByRefreshToken(String refreshToken) {
        if (refreshToken != null) {
            for (Session session : sessions.values()) {
                if (refreshToken.equals(session.refreshToken)) {
                    return session;
                }
            }
        }
        return null;
    }

    public void endSession(Session session) {
        sessions.remove(session.token);
    }

    // ---------- school ----------

    /** The student a user stands for: a parent's child, or a student himself; 0 for staff. */
    public long childId(User user) {
        if (user.role == Role.Parent) {
            return user.familyId;
        }
        return user.role == Role.Student ? user.userId : 0;
    }

    public StudentDef student(long studentId) {
        for (ClassRoom room : seed.classes) {
            for (StudentDef student : room.students) {
                if (student.studentId == studentId) {
                    return student;
                }
            }
        }
        return null;
    }

    /** Leaders see every class, teachers the ones they teach, parents and students the child's. */
    public List<ClassRoom> classesOf(User user) {
        List<ClassRoom> result = new ArrayList<>();
        for (ClassRoom room : seed.classes) {
            boolean member;
            if (user.role == Role.SchoolManager || user.role == Role.Staff) {
                member = true;
            } else if (user.role == Role.Teacher) {
                member = user.classIds != null && user.classIds.contains(room.classId);
            } else {
                member = false;
                for (StudentDef student : room.students) {
                    member |= student.studentId == childId(user);
                }
            }
            if (member) {
                result.add(room);
            }
        }
        return result;
    }

    public List<Long> classIdsOf(User user) {
        List<Long> ids = new ArrayList<>();
        for (ClassRoom room : classesOf(user)) {
            ids.add(room.classId);
        }
        return ids;
    }

    /** Class names joined by spaces, as the app splits them. */
    public String classNamesOf(User user) {
        StringBuilder names = new StringBuilder();
        for (ClassRoom room : classesOf(user)) {
            names.append(names.length() > 0 ? " " : "").append(room.className);
        }
        return names.toString();
    }

    /** Name as the app shows a user: nick name and tag ("李芳老师", "张小明爸爸"). */
    public static String displayName(User user) {
        return user.nickName + (user.tag != null ? user.tag : "");
    }

    public UserInfo userInfo(User user) {
        UserInfo info = new UserInfo()
                .setUserId(user.userId)
                .setAccountName(user.account.accountName)
                .setNickName(user.nickName)
                .setTag(user.tag != null ? user.tag : "")
                .setAvatarURL(url(user.avatarURL))
                .setRole(user.role)
                .setGender(user.gender != null ? user.gender : Gender.Unknown)
                .setBirthday(user.birthday)
                .setMobilePhone(user.mobilePhone)
                .setSchoolName(seed.school.schoolName)
                .setClassNames(classNamesOf(user));
        StudentDef child = student(childId(user));
        if (child != null) {
            info.setFamilyId(child.studentId).setFamilyName(child.studentName);
        }
        return info;
    }

    public ClassInfo classInfo(ClassRoom room) {
        ClassInfo info = new ClassInfo()
                .setClassId(room.classId)
                .setClassName(room.className)
                .setIsGraduate(room.isGraduate)
                .setStudents(new ArrayList<Student>());
        for (StudentDef student : room.students) {
            info.addToStudents(new Student()
                    .setStudentId(student.studentId)
                    .setStudentName(student.studentName)
                    .setSeatName(student.seatName));
        }
        return info;
    }

    // ---------- config versions ----------

    /** When the config of this type last changed (epoch seconds, > 0). */
    public long configTime(RequestType type) {
        return configTimes.get(type);
    }

    /** Marks a config type changed, so the next config check hands it out again; tells every user. */
    public void touchConfig(RequestType type) {
        configTimes.put(type, Math.max(now(), configTimes.get(type) + 1));
        for (Long userId : users.keySet()) {
            addUnread(userId, MsgType.MsgType_Config, 1);
        }
    }

    // ---------- unread counts ----------

    public Map<MsgType, Long> unread(long userId) {
        Map<MsgType, Long> counts = unread.get(userId);
        if (counts == null) {
            counts = new EnumMap<>(MsgType.class);
            unread.put(userId, counts);
        }
        return counts;
    }

    /** Adds to a user's unread count of one kind and sends him a push (what commands call when they notify). */
    public void addUnread(long userId, MsgType type, long count) {
        Map<MsgType, Long> counts = unread(userId);
        counts.put(type, (counts.containsKey(type) ? counts.get(type) : 0L) + count);
        pushes.add(new PushService.Message(userId, type));
    }

    public void clearUnread(long userId, MsgType type) {
        unread(userId).remove(type);
    }

    // ---------- credits ----------

    public List<CreditDef> credits(long userId) {
        if (seed.credits == null) {
            seed.credits = new HashMap<>();
        }
        List<CreditDef> list = seed.credits.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            seed.credits.put(userId, list);
        }
        return list;
    }

    public long totalCredit(long userId) {
        long total = 0;
        for (CreditDef credit : credits(userId)) {
            total += credit.nCredits;
        }
        return total;
    }

    /** Adds an operation (negative to spend), stamped now; e.g. an exchange. */
    public void addCredit(long userId, long nCredits, String cmdDesc) {
        CreditDef credit = new CreditDef();
        credit.nCredits = nCredits;
        credit.cmdDesc = cmdDesc;
        credit.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        credits(userId).add(credit);
    }

    // ---------- pictures ----------

    /** Stores a picture and returns its id. */
    public String putPicture(byte[] data) {
        pictureCount++;
        String id = "up" + pictureCount + "_" + Integer.toHexString(random.nextInt(0x10000));
        pictures.put(id, data);
        return id;
    }

    public byte[] picture(String id) {
        return pictures.get(id);
    }

    // ---------- address book ----------

    /** The address-book groups a user sees: by role, and for class groups only a class of his. */
    public List<GroupDef> groupsOf(User user) {
        List<Long> classIds = classIdsOf(user);
        List<GroupDef> result = new ArrayList<>();
        for (GroupDef group : seed.groups) {
            if (group.roles.contains(user.role) && (group.classId == 0 || classIds.contains(group.classId))) {
                result.add(group);
            }
        }
        return result;
    }
}
