// Stand-in for Realm: a configuration is just the store's name.
package io.realm;

public class RealmConfiguration {

    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        /**
         * Stays null unless name is called, where Realm's builder defaults to default.realm.
         */
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
