package com.example.bean;

import java.util.List;

/**
 * Answer of getAddressList: the user's delivery addresses. One item travels to the edit screen as
 * JSON (the "data" extra).
 */
public class AddressBean {

    public List<AddressData> addressList;


    public List<AddressData> getAddressList() {
        return addressList;
    }


    public static class AddressData {
        public String address_id;
        public String name;
        public String phone;
        public String address;
        /** "1" the default address */
        public String is_default;

        public String getAddress_id() {
            return address_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getIs_default() {
            return is_default;
        }
    }

}
