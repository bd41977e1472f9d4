// Stand-in for the quiz server, which can't be had here: a small socket server on 127.0.0.1:3041
// that answers the app's five requests, one per connection, from a catalogue data file
// (stubs/quizserver/catalogue.txt). Everything it sends is computed from that file.
package quizserver;

import alexander.dev.apps.einstellungstesttrainerv14.ActionIndicator;
import alexander.dev.apps.einstellungstesttrainerv14.Category;
import alexander.dev.apps.einstellungstesttrainerv14.DatabaseInfo;
import alexander.dev.apps.einstellungstesttrainerv14.Image;
import alexander.dev.apps.einstellungstesttrainerv14.Question;
import alexander.dev.apps.einstellungstesttrainerv14.UpToDateResponse;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QuizServer implements Closeable {

    public static final int PORT = 3041;
    public static final Path SAMPLE_CATALOGUE = Paths.get("stubs", "quizserver", "catalogue.txt");

    private double version;
    private final ArrayList<Category> categories = new ArrayList<>();
    private final ArrayList<Question> questions = new ArrayList<>();
    private final ArrayList<Image> images = new ArrayList<>();
    private ServerSocket serverSocket;
    private Thread thread;

    public QuizServer(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "version":
                    version = Double.parseDouble(f[1]);
                    break;
                case "category":
                    categories.add(new Category(Integer.parseInt(f[1]), f[2]));
                    break;
                case "image":
                    byte[] data = Files.readAllBytes(catalogue.resolveSibling(f[3]));
                    images.add(new Image(Integer.parseInt(f[1]), f[2], data));
                    break;
                case "question":
                    questions.add(question(f));
                    break;
                default:
                    throw new IOException("Unknown catalogue line: " + line);
            }
        }
    }

    private static Question question(String[] f) {
        Question q = new Question();
        q.setQuestId(Integer.parseInt(f[1]));
        q.setCatId(Integer.parseInt(f[2]));
        q.setQuestTypeId(Integer.parseInt(f[3]));
        q.setImageId(Integer.parseInt(f[4]));
        q.setQuestAnswerCorrect(Integer.parseInt(f[5]));
        q.setQuestText(f[6]);
        String[] a = f[7].isEmpty() ? new String[0] : f[7].split("\\|");
        q.setQuestAnswer1(a.length > 0 ? a[0] : null);
        q.setQuestAnswer2(a.length > 1 ? a[1] : null);
        q.setQuestAnswer3(a.length > 2 ? a[2] : null);
        q.setQuestAnswer4(a.length > 3 ? a[3] : null);
        q.setQuestAnswer5(a.length > 4 ? a[4] : null);
        q.setQuestAnswer6(a.length > 5 ? a[5] : null);
        q.setQuestInfo(f[8]);
        return q;
    }

    /** The catalogue's version and counts; types are the distinct type ids of its questions. */
    public DatabaseInfo info() {
        Set<Integer> types = new HashSet<>();
        for (Question q : questions) {
            types.add(q.getQuestTypeId());
        }
        return new DatabaseInfo(version, categories.size(), questions.size(), images.size(), types.size());
    }

    /** Current when version and the category, question and image counts all equal the catalogue's. */
    boolean isUpToDate(DatabaseInfo client) {
        DatabaseInfo own = info();
        return client.getDbVersion() == own.getDbVersion()
                && client.getCategoriesCount() == own.getCategoriesCount()
                && client.getQuestionsCount() == own.getQuestionsCount()
                && client.getImagesCount() == own.getImagesCount();
    }

    /** Binds 127.0.0.1:3041 and answers connections on a daemon thread until closed. */
    public QuizServer start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    answer(socket);
                } catch (IOException | ClassNotFoundException | RuntimeException e) {
                    if (!serverSocket.isClosed()) {
                        System.err.println("QuizServer: " + e);
                    }
                }
            }
        }, "QuizServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    protected void answer(Socket socket) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        ActionIndicator request = (ActionIndicator) in.readObject();
        Serializable response;
        switch (request.getIndicatorId()) {
            case 1:
                response = new UpToDateResponse(isUpToDate((DatabaseInfo) in.readObject()));
                break;
            case 2:
                response = categories;
                break;
            case 3:
                response = questions;
                break;
            case 4:
                response = info();
                break;
            case 5:
                response = images;
                break;
            default:
                throw new IOException("Unknown request " + request.getIndicatorId());
        }
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.writeObject(response);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        // The port is only free once the thread waiting in accept has left it.
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Path catalogue = args.length > 0 ? Paths.get(args[0]) : SAMPLE_CATALOGUE;
        new QuizServer(catalogue).start();
        System.out.println("QuizServer: " + catalogue + " on 127.0.0.1:" + PORT + ", Ctrl+C to stop");
        Thread.currentThread().join();
    }
}
