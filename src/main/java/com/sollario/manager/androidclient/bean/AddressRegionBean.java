/*
 * Gson model of an address-region response: a list of provinces plus two maps of city lists and
 * district lists, where each entry is an id and a title. Entries implement IPickerViewData, so a
 * picker can show them directly.
 */
package com.sollario.manager.androidclient.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AddressRegionBean extends BaseBean{
    @SerializedName("data")
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    public void setData(AddressData data) {
        this.data = data;
    }

    public class AddressCommon implements IPickerViewData{
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getPickerViewText() {
            // The picker text is the title alone; the id is not shown.
            return title;
        }
    }

    /**
     * Built by Gson from the "data" object; each of its three fields is null when the response
     * omits it.
     */
    public class AddressData{
        @SerializedName("provinces")
        private List<AddressCommon> provincesList;
        @SerializedName("citys")
        private Map<String,List<AddressCommon>> citysMap;
        @SerializedName("districts")
        private Map<String,List<AddressCommon>> districtsMap;

        public List<AddressCommon> getProvincesList() {
            return provincesList;
        }

        public void setProvincesList(List<AddressCommon> provincesList) {
            this.provincesList = provincesList;
        }

        public Map<String, List<AddressCommon>> getCitysMap() {
            return citysMap;
        }

        public void setCitysMap(Map<String, List<AddressCommon>> citysMap) {
            this.citysMap = citysMap;
        }

        public Map<String, List<AddressCommon>> getDistrictsMap() {
            return districtsMap;
        }

        public void setDistrictsMap(Map<String, List<AddressCommon>> districtsMap) {
            this.districtsMap = districtsMap;
        }
    }
}
