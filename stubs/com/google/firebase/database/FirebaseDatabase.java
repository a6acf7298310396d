// Stand-in for the Firebase SDK's FirebaseDatabase, which no registry here serves: the database is a local JSON file.
package com.google.firebase.database;

public class FirebaseDatabase {
    /** System property naming the JSON file that holds the database's tree. */
    public static final String FILE_PROPERTY = "protopearn.database";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        // Unlike the SDK, whose reference points at a hosted database, this one is built from a
        // local file path.
        return new DatabaseReference(System.getProperty(FILE_PROPERTY, "stubs/firebase-database.json"));
    }
}
